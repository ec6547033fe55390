package unnamed;

import lombok.Getter;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.overlay.Overlay;

/**
 * A line on the Yandex map; a closed one is the outline of a polygon.
 */
@Getter
public class PathOverlay extends Overlay {

    private final PathStyle style;
    private final boolean closed;

    public PathOverlay(MapController mapController, PathStyle style, boolean closed) {
        super(mapController);
        this.style = style;
        this.closed = closed;
    }
}
