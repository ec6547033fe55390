package ru.melritra.pandora.otto.events.bt;

import lombok.Value;
import unnamed.ZoneDevice;

/**
 * Full telemetry of one DMS sensor, received over Bluetooth.
 */
@Value
public class DmsSensorTelemetryResponse {
    ZoneDevice sensor;
}
