package ru.melritra.pandora.otto.events.bt;

import lombok.Value;
import unnamed.ZoneDevice;

/**
 * Full telemetry of the navigation module, received over Bluetooth.
 */
@Value
public class NavTelemetryResponse {
    ZoneDevice nav;
}
