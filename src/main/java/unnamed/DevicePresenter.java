package unnamed;

import android.content.Context;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants.CommandCodes;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.services.DeviceService;

/**
 * Runs the status page's commands for a device through DeviceService, which sends them over
 * Bluetooth or to the server, and asks it for fresh data.
 */
public class DevicePresenter {

    private final Context context;

    private DevicePresenter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DevicePresenter create(Context context) {
        return new DevicePresenter(context);
    }

    /**
     * An enable command whose state is already on is sent as its disable command. Returns false
     * when nothing was sent.
     */
    public boolean sendCommand(Device device, int code) {
        DeviceService service = PandoraApplication.getSessionManager().getDeviceService();
        return service != null && service.sendCommand(device, CommandCodes.resolveCommandCode(code, device.getLastStatus()));
    }

    public void refresh() {
        DeviceService service = PandoraApplication.getSessionManager().getDeviceService();
        if (service != null) {
            service.requestUpdate();
        } else {
            DeviceService.startIfNotRunning(context);
        }
    }
}
