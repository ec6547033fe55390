package unnamed;

import ru.melritra.pandora.R;

/**
 * The ways the alarm reaches its owner's phone; each has its own number and kinds of events.
 */
public final class PhoneTypes {

    private PhoneTypes() {
    }

    public enum PhoneType {
        SMS(R.string.phone_type_sms),
        CALL(R.string.phone_type_call);

        private final int title;

        PhoneType(int title) {
            this.title = title;
        }

        public int getTitle() {
            return title;
        }
    }
}
