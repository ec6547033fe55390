package ru.melritra.pandora.otto.events.bt;

import java.util.List;

import lombok.Value;
import unnamed.ZoneDevice;

/**
 * Short telemetry of all markers, received over Bluetooth.
 */
@Value
public class SummaryMarkersTelemetryResponse {
    List<ZoneDevice> markers;
}
