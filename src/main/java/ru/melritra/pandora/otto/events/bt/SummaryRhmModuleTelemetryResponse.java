package ru.melritra.pandora.otto.events.bt;

import java.util.List;

import lombok.Value;
import unnamed.ZoneDevice;

/**
 * Short telemetry of the RHM modules, received over Bluetooth.
 */
@Value
public class SummaryRhmModuleTelemetryResponse {
    List<ZoneDevice> modules;
}
