package unnamed;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Operating mode that a Bluetooth alarm reports; its label is the string bt_device_mode_CODE_label.
 */
@Getter
@AllArgsConstructor
public enum BleOperatingMode {
    NORMAL(0),
    LOADER(1);

    private final int code;

    public static BleOperatingMode fromCode(int code) {
        return code == LOADER.code ? LOADER : NORMAL;
    }
}
