package ru.melritra.pandora.otto.events.bt;

import lombok.Value;
import unnamed.ZoneDevice;

/**
 * Full telemetry of one marker, received over Bluetooth.
 */
@Value
public class MarkerTelemetryResponse {
    ZoneDevice marker;
}
