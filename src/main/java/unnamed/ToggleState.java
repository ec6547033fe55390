/*
 * On/off state paired with an Integer code returned by getCommand; only the enabled flag can
 * change after construction, and the code may be null.
 */
package unnamed;

public class ToggleState {
    private boolean enabled;
    private Integer code;

    public ToggleState(boolean enabled, Integer code) {
        this.enabled = enabled;
        this.code = code;
    }

    public Integer getCommand() {
        return code;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChecked() {
        return enabled;
    }
}
