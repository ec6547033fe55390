package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Bluetooth scan helpers: whether the location permission must still be asked, and the parser of
 * an advertisement's scan record.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    public static boolean check(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads the manufacturer-specific fields (AD type 0xFF), keyed by company id, of a raw record.
     */
    public static ScanRecordData parseScanRecord(byte[] record) {
        ScanRecordData data = new ScanRecordData();
        int i = 0;
        while (record != null && i < record.length && record[i] > 0) {
            int length = record[i] & 0xFF;
            if (i + length >= record.length) {
                break;
            }
            if ((record[i + 1] & 0xFF) == 0xFF && length >= 3) {
                data.getManufacturerData().put(ByteUtils.toInt(ByteUtils.subArray(record, i + 2, 2)),
                        ByteUtils.subArray(record, i + 4, length - 3));
            }
            i += length + 1;
        }
        return data;
    }
}
