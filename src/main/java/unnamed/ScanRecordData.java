package unnamed;

import android.util.SparseArray;

import lombok.Getter;

/**
 * What a parsed Bluetooth LE scan record holds: manufacturer data by company id.
 */
@Getter
public class ScanRecordData {

    private final SparseArray<byte[]> manufacturerData = new SparseArray<>();
}
