package ru.melritra.pandora.otto.events.bt;

import lombok.Value;
import unnamed.ZoneDevice;

/**
 * Full telemetry of one relay, received over Bluetooth.
 */
@Value
public class RelayTelemetryResponse {
    ZoneDevice relay;
}
