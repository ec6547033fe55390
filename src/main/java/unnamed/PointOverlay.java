/*
 * Yandex map overlay that carries the PointStyle describing a circle; the style is fixed at
 * construction and read through a getter.
 */
package unnamed;

import lombok.Getter;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.overlay.Overlay;

/**
 * A circle on the Yandex map.
 */
@Getter
public class PointOverlay extends Overlay {

    private final PointStyle style;

    public PointOverlay(MapController mapController, PointStyle style) {
        super(mapController);
        this.style = style;
    }
}
