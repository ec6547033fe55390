package unnamed;

import ru.melritra.pandora.PandoraConstants.ProtocolConstants;

/**
 * Asks a Bluetooth alarm for the short telemetry of its markers and relays, or of the
 * sub-devices of one type.
 */
public class SummaryTelemetryRequest extends BluetoothCommand {

    public SummaryTelemetryRequest() {
        super(ProtocolConstants.SUMMARY_TELEMETRY_CODE, new byte[0]);
    }

    public SummaryTelemetryRequest(byte type) {
        super(ProtocolConstants.SUMMARY_TELEMETRY_BY_TYPE_CODE, new byte[]{type});
    }
}
