package unnamed;

/**
 * Opens a session with a watch of the extended protocol.
 */
public class InitCommand extends WatchCommand {

    public InitCommand() {
        super(0x01);
    }
}
