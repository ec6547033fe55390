package unnamed;

import android.content.Context;

import ru.melritra.pandora.PandoraConstants.CommandCodes;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.services.DeviceService;

/**
 * Sends a device's commands through DeviceService, which sends them over Bluetooth or to the
 * server, and asks it for fresh data.
 */
public class HwController {

    private final Context context;
    private final SessionManager dataManager;

    public HwController(Context context, SessionManager dataManager) {
        this.context = context.getApplicationContext();
        this.dataManager = dataManager;
    }

    /**
     * An enable command whose state is already on is sent as its disable command. Returns false
     * when nothing was sent.
     */
    public boolean sendCommand(Device device, int code) {
        DeviceService service = dataManager.getDeviceService();
        return service != null && service.sendCommand(device, CommandCodes.resolveCommandCode(code, device.getLastStatus()));
    }

    public void refresh() {
        DeviceService service = dataManager.getDeviceService();
        if (service != null) {
            service.requestUpdate();
        } else {
            DeviceService.startIfNotRunning(context);
        }
    }
}
