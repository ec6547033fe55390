package unnamed;

import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * How a circle on the Yandex map looks: kind is its outline colour, state its outline width,
 * radius its radius in metres around position.
 */
public class PointStyle {

    public int kind;
    public int state;
    public int radius;
    public GeoPoint position;
}
