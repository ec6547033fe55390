package ru.melritra.pandora.otto.events.bt;

import lombok.Value;
import unnamed.ZoneDevice;

/**
 * Full telemetry of one keychain, received over Bluetooth.
 */
@Value
public class KeychainTelemetryResponse {
    ZoneDevice keychain;
}
