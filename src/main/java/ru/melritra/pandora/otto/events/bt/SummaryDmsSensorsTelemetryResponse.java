package ru.melritra.pandora.otto.events.bt;

import java.util.List;

import lombok.Value;
import unnamed.ZoneDevice;

/**
 * Short telemetry of all DMS sensors, received over Bluetooth.
 */
@Value
public class SummaryDmsSensorsTelemetryResponse {
    List<ZoneDevice> sensors;
}
