package unnamed;

import lombok.Getter;
import ru.melritra.pandora.PandoraConstants;

/**
 * A notification from another app for the watch: the app's name, the title and the text, each cut
 * to the length the watch takes.
 */
@Getter
public abstract class PushPayload extends QueuedNotification {

    private final String appName;
    private final String title;
    private final String text;

    protected PushPayload(String appName, String title, String text) {
        this.appName = limit(appName, PandoraConstants.ProtocolConstants.MAX_PUSH_APP_NAME_LENGTH);
        this.title = limit(title, PandoraConstants.ProtocolConstants.MAX_PUSH_TITLE_LENGTH);
        this.text = limit(text, PandoraConstants.ProtocolConstants.MAX_PUSH_MESSAGE_LENGTH);
    }
}
