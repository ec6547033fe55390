/*
 * A call notification built from the incoming-call code and the caller's number and name.
 */
package unnamed;

import ru.melritra.pandora.PandoraConstants;

/**
 * An incoming call is ringing.
 */
public class RingingCall extends CallPayload {

    public RingingCall(String number, String name) {
        super(PandoraConstants.INCOMING_CALL_NOTIFICATION_CODE, number, name);
    }
}
