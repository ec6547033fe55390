package unnamed;

/**
 * Stand-in for the crash reporter's prompt settings (the library whose "send a report?" dialog
 * ConfirmDialog is; not served): the dialog's texts, as string resources, and whether it offers the
 * cancel and always-send buttons.
 */
class Settings {

    final int title;
    final int message;
    final int sendButtonText;
    final int cancelButtonText;
    final int alwaysSendButtonText;
    final boolean showCancelButton;
    final boolean showAlwaysSendButton;

    Settings(int title, int message, int sendButtonText, int cancelButtonText, int alwaysSendButtonText,
            boolean showCancelButton, boolean showAlwaysSendButton) {
        this.title = title;
        this.message = message;
        this.sendButtonText = sendButtonText;
        this.cancelButtonText = cancelButtonText;
        this.alwaysSendButtonText = alwaysSendButtonText;
        this.showCancelButton = showCancelButton;
        this.showAlwaysSendButton = showAlwaysSendButton;
    }
}
