package ru.melritra.pandora.otto.events.bt;

import java.util.List;

import lombok.Value;
import unnamed.ZoneDevice;

/**
 * Short telemetry of all relays, received over Bluetooth.
 */
@Value
public class SummaryRelaysTelemetryResponse {
    List<ZoneDevice> relays;
}
