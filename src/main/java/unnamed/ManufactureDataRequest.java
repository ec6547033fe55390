package unnamed;

import ru.melritra.pandora.PandoraConstants.ProtocolConstants;

/**
 * Asks a Bluetooth alarm for its model, serial number and firmware.
 */
public class ManufactureDataRequest extends BluetoothCommand {

    public ManufactureDataRequest() {
        super(ProtocolConstants.MANUFACTURE_DATA_CODE, new byte[0]);
    }
}
