package unnamed;

import ru.melritra.pandora.PandoraConstants.ProtocolConstants;

/**
 * Makes a marker of a Bluetooth alarm flash its indicator.
 */
public class MarkerRequest extends BluetoothCommand {

    public MarkerRequest(byte[] id) {
        super(ProtocolConstants.MARKER_FLASH_INDICATOR_CODE, id);
    }
}
