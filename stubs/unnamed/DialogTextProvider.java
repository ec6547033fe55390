package unnamed;

import android.content.Context;

/**
 * Stand-in for the crash reporter's prompt texts (the library whose "send a report?" dialog
 * ConfirmDialog is; not served): the texts that the settings name, read from the resources.
 */
class DialogTextProvider {

    private final Context context;
    private final Settings settings;

    DialogTextProvider(Context context, Settings settings) {
        this.context = context;
        this.settings = settings;
    }

    String getTitle() {
        return context.getString(settings.title);
    }

    String getMessage() {
        return context.getString(settings.message);
    }

    String getSendButtonText() {
        return context.getString(settings.sendButtonText);
    }

    String getCancelButtonText() {
        return context.getString(settings.cancelButtonText);
    }

    String getAlwaysSendButtonText() {
        return context.getString(settings.alwaysSendButtonText);
    }
}
