package unnamed;

import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * How a circle on the Yandex map looks: its outline colour and width, and its radius in metres
 * around position.
 */
public class PointStyle {

    public int strokeColor;
    public int strokeWidth;
    public int radius;
    public GeoPoint position;
}
