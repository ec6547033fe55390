package unnamed;

import ru.melritra.pandora.PandoraConstants.ProtocolConstants;

/**
 * Asks a Bluetooth alarm for the full telemetry of one sub-device, given by its id.
 */
public class ZoneTelemetryRequest extends BluetoothCommand {

    public ZoneTelemetryRequest(byte[] id) {
        super(ProtocolConstants.EXTEND_TELEMETRY_CODE, id);
    }
}
