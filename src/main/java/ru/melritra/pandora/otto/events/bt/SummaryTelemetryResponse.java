package ru.melritra.pandora.otto.events.bt;

import java.util.List;

import lombok.Value;
import unnamed.ZoneDevice;

/**
 * Short telemetry of the markers and relays of a Bluetooth alarm.
 */
@Value
public class SummaryTelemetryResponse {
    List<ZoneDevice> markers;
    List<ZoneDevice> relays;
}
