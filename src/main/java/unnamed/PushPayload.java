package unnamed;

import lombok.Getter;

/**
 * A notification from another app for the watch: the app's name, the title and the text.
 */
@Getter
public abstract class PushPayload extends QueuedNotification {

    private final String appName;
    private final String title;
    private final String text;

    protected PushPayload(String appName, String title, String text) {
        this.appName = appName;
        this.title = title;
        this.text = text;
    }
}
