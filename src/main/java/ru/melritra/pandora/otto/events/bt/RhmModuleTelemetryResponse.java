package ru.melritra.pandora.otto.events.bt;

import lombok.Value;
import unnamed.ZoneDevice;

/**
 * Full telemetry of the RHM module, received over Bluetooth.
 */
@Value
public class RhmModuleTelemetryResponse {
    ZoneDevice module;
}
