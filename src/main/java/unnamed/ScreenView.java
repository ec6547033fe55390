package unnamed;

/**
 * A screen that shows a device's current track and that the track fragment can send back.
 */
public interface ScreenView {

    void onBackPressed();

    default void navigateBack() {
        onBackPressed();
    }

    default void markTrackOpened() {
    }

    default void close() {
    }
}
