package unnamed;

import ru.melritra.pandora.PandoraConstants.ProtocolConstants;

/**
 * Asks a Bluetooth alarm for its operating mode.
 */
public class ModeRequest extends BluetoothCommand {

    public ModeRequest() {
        super(ProtocolConstants.GET_MODE_CODE, new byte[0]);
    }
}
