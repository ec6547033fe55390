/*
 * Holds one keychain's reported state: status, raw Bluetooth address, model, serial number,
 * signal, firmware and type. equals and hashCode compare all seven fields, with the address
 * compared by content, and getSignalPercent turns the raw signal into a 0–100 figure. A new
 * instance starts with an empty status object and a zero-length address, so these fields are
 * non-null until a setter passes null.
 */
package unnamed;

import java.util.Arrays;

public class Keychain {

    private KeychainStatus status;
    private byte[] bluetoothAddress;
    private String model;
    private String serialNumber;
    /**
     * Raw signal reading; getSignalPercent clamps it at -90 and treats -50 and above as full.
     */
    private int signal;
    private String firmware;
    private int type;

    public Keychain(){
        status = new KeychainStatus();
        // A zero-length array rather than null, so toString and the content comparisons see []
        // before an address is set.
        bluetoothAddress = new byte[0];
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setStatus(KeychainStatus status) {
        this.status = status;
    }

    /**
     * Version of existing firmware.
     */
    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    /**
     * Bluetooth address as raw bytes.
     * @param bluetoothAddress Address to set.
     */
    public void setBluetoothAddress(byte[] bluetoothAddress) {
        // The caller's array is kept as the same reference, so later changes to it show up here.
        this.bluetoothAddress = bluetoothAddress;
    }

    /**
     * equals calls this on the other object, so a subclass can override it and refuse equality
     * with a plain Keychain in both directions.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Keychain;
    }

    public byte[] getBluetoothAddress(){return bluetoothAddress;}

    public String getFirmware() {
        return firmware;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setModel(String value) {
        this.model = value;
    }

    public String getModel() {
        return this.model;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public int getSignal(){
        return signal;
    }

    public float getSignalPercent() {
        // Worked example: -70 clamps to itself, range = 20, and 20/40 ≤ 1 gives 50%. -100 clamps
        // to -90 and gives 0%. -40 gives range 50, which is over 40, so the result is 100%.
        float min = -90f;
        float level = Math.max(signal, min);
        float minSpan = 40f;
        float range = level -min;
        float percentMax = 100f;
        // Span 40 covers -90 to -50 linearly; any reading above -50 returns 100.
        if (range / minSpan <= 1f){
            return range*percentMax/minSpan;
        }
        else return percentMax;
    }

    public KeychainStatus getStatus(){
        return status;
    }

    public int getType(){return type;}

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Keychain)) return false;
        final Keychain other = (Keychain) o;
        // Running canEqual on the other object keeps equals symmetric when one side is a subclass.
        if (!other.canEqual((Object) this)) return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        // Arrays.equals compares the address bytes and treats two null addresses as equal.
        if (!Arrays.equals(this.getBluetoothAddress(), other.getBluetoothAddress())) return false;
        final Object this$model = this.getModel();
        final Object other$model = other.getModel();
        if (this$model == null ? other$model != null : !this$model.equals(other$model)) return false;
        final Object this$serialNumber = this.getSerialNumber();
        final Object other$serialNumber = other.getSerialNumber();
        if (this$serialNumber == null ? other$serialNumber != null : !this$serialNumber.equals(other$serialNumber))
            return false;
        if (this.getSignal() != other.getSignal()) return false;
        final Object this$firmware = this.getFirmware();
        final Object other$firmware = other.getFirmware();
        if (this$firmware == null ? other$firmware != null : !this$firmware.equals(other$firmware)) return false;
        if (this.getType() != other.getType()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The hash uses the same fields as equals, so equal keychains hash alike; null object
        // fields add 43 and the address adds Arrays.hashCode.
        final int PRIME = 59;
        int result = 1;
        final Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        result = result * PRIME + Arrays.hashCode(this.getBluetoothAddress());
        final Object $model = this.getModel();
        result = result * PRIME + ($model == null ? 43 : $model.hashCode());
        final Object $serialNumber = this.getSerialNumber();
        result = result * PRIME + ($serialNumber == null ? 43 : $serialNumber.hashCode());
        result = result * PRIME + this.getSignal();
        final Object $firmware = this.getFirmware();
        result = result * PRIME + ($firmware == null ? 43 : $firmware.hashCode());
        result = result * PRIME + this.getType();
        return result;
    }

    @Override
    public String toString() {
        // The address is printed as its list of byte values.
        return "Keychain(status=" + this.getStatus() + ", bluetoothAddress=" + java.util.Arrays.toString(this.getBluetoothAddress()) + ", model=" + this.getModel() + ", serialNumber=" + this.getSerialNumber() + ", signal=" + this.getSignal() + ", firmware=" + this.getFirmware() + ", type=" + this.getType() + ")";
    }
}
