package ru.melritra.pandora.otto.events.bt;

import java.util.List;

import lombok.Value;
import unnamed.ZoneDevice;

/**
 * Short telemetry of the navigation modules, received over Bluetooth.
 */
@Value
public class SummaryNavTelemetryResponse {
    List<ZoneDevice> navs;
}
