package ru.melritra.pandora;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import module.AlarmModuleStandIn;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import unnamed.SessionManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Brings up the alarm module's stand-in for a test through Robolectric's Bluetooth shadows: the
 * phone's Bluetooth LE on, the module paired (or only seen by a scan), and each GATT connection
 * that the app opens to it handed to the stand-in.
 */
public class ModuleRule extends ExternalResource {

    public final AlarmModuleStandIn module = new AlarmModuleStandIn("00:11:22:33:44:55", "Alarm BT", "0012345");

    @Override
    protected void before() {
        // The user allows what the Bluetooth screens ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        bringUp(module);
    }

    /** Binds the module to the current device, if any, and connects the app to it, as the main screen does. */
    public DeviceBluetoothContext connect() throws Exception {
        SessionManager sessionManager = PandoraApplication.getSessionManager();
        DeviceBluetoothContext context = new DeviceBluetoothContext(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(module.address), null);
        if (sessionManager.getCurrentDevice() != null) {
            sessionManager.getDeviceStore().setBluetoothContext(sessionManager.getCurrentDevice().getId(), context);
        }
        sessionManager.getBluetoothService().connect(context);
        ServerRule.waitFor(() -> sessionManager.getBluetoothService().isConnected());
        return context;
    }

    public static void bringUp(AlarmModuleStandIn module) {
        BluetoothDevice device = inReach(module.address, module.name, module.advertisement(),
                () -> Collections.singletonList(module.service()), module::connect);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(module.bonded ? Collections.singleton(device) : Collections.emptySet());
    }

    /**
     * A Bluetooth LE device in reach of the phone, its LE on: its name and advertisement among the
     * scan results, and each GATT connection that the app opens to it handed to its stand-in, which
     * offers its services then and returns the callback that stands between the link and the app.
     */
    public static BluetoothDevice inReach(String address, String name, byte[] advertisement, Supplier<List<BluetoothGattService>> services,
                                          BiFunction<BluetoothGatt, BluetoothGattCallback, BluetoothGattCallback> connect) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advertisement), -60, 0));
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            for (BluetoothGattService service : services.get()) {
                shadow.addDiscoverableService(service);
            }
            shadow.setGattCallback(connect.apply(gatt, shadow.getGattCallback()));
            shadow.notifyConnection(address);
        });
        return device;
    }

    /** The dialog shown last, once a MaterialDialog shows; with text, once its content is that. */
    public static MaterialDialog dialog(String text) throws Exception {
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && (text == null || shows((MaterialDialog) ShadowDialog.getLatestDialog(), text)));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean shows(MaterialDialog dialog, String text) {
        View content = ((ViewGroup) dialog.getView()).getChildAt(0);
        return content instanceof TextView && text.contentEquals(((TextView) content).getText());
    }
}
