package unnamed;

import java.nio.charset.StandardCharsets;

import ru.melritra.pandora.PandoraConstants.ProtocolConstants;

/**
 * A settings request to a Bluetooth alarm as its PC base makes it: the PC base command (u16), what
 * is asked, and the settings as JSON when they are sent. READ_SETTINGS is answered with
 * DevicesSettingsReceived, READY_SAVE_SETTINGS with PCBaseReadySaveSettingsResponse.
 */
public class PCBaseRequest extends BluetoothCommand {

    public static final byte READ_SETTINGS = 0;
    public static final byte READY_SAVE_SETTINGS = 1;
    public static final byte SAVE_SETTINGS = 2;

    public PCBaseRequest(byte request, String settings) {
        super((byte) ProtocolConstants.PC_BASE_TYPE, data(request, settings));
    }

    private static byte[] data(byte request, String settings) {
        byte[] json = settings.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[json.length + 3];
        data[0] = (byte) ProtocolConstants.PC_BASE_COMMAND_CODE;
        data[1] = (byte) (ProtocolConstants.PC_BASE_COMMAND_CODE >> 8);
        data[2] = request;
        System.arraycopy(json, 0, data, 3, json.length);
        return data;
    }
}
