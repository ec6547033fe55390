/*
 * Builds the ended-call payload: the number and name go to CallPayload under the end-call
 * notification code.
 */
package unnamed;

import ru.melritra.pandora.PandoraConstants;

/**
 * A call has ended.
 */
public class EndedCall extends CallPayload {

    public EndedCall(String number, String name) {
        super(PandoraConstants.END_CALL_NOTIFICATION_CODE, number, name);
    }
}
