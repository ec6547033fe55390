package unnamed;

import android.telephony.SmsManager;
import android.text.TextUtils;

import timber.log.Timber;

/**
 * Sends a text message, split into parts when long; failures (no number, no SEND_SMS) are logged.
 */
public final class SmsSender {

    private SmsSender() {
    }

    public static void send(String number, String text) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        try {
            SmsManager sms = SmsManager.getDefault();
            sms.sendMultipartTextMessage(number, null, sms.divideMessage(text), null, null);
        } catch (Exception e) {
            Timber.e(e, null);
        }
    }
}
