package unnamed;

import lombok.Getter;

/**
 * The state bits of an alarm as its Bluetooth link reports them, bit i of the value being bits[i].
 */
@Getter
public class BtBitState {

    private final boolean[] bits = new boolean[32];

    public long toValue() {
        long value = 0;
        for (int i = 0; i < bits.length; i++) {
            if (bits[i]) value |= 1L << i;
        }
        return value;
    }
}
