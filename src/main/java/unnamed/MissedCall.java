/*
 * Call status payload that adds speaker mode, microphone mode and start time to the number and
 * name kept by CallPayload.
 */
package unnamed;

import lombok.Getter;
import ru.melritra.pandora.PandoraConstants;

/**
 * The running call's status: speaker mode (L/H), microphone mode (E/D), number, name and start time.
 */
@Getter
public class MissedCall extends CallPayload {

    private final String speakerMode;
    private final String microphoneMode;
    private final long startTime;

    public MissedCall(String speakerMode, String microphoneMode, String number, String name, long startTime) {
        super(PandoraConstants.DURATION_CALL_NOTIFICATION_CODE, number, name);
        this.speakerMode = speakerMode;
        this.microphoneMode = microphoneMode;
        this.startTime = startTime;
    }

    @Override
    public byte[] getBytes() {
        // Fields are encoded after the state in this order; MissedCallMessage passes true here for
        // the extended protocol and leaves out both modes.
        return encode(getState(), false, speakerMode, microphoneMode, getNumber(), getName(), startTime);
    }
}
