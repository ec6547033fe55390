package unnamed;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * How a line on the Yandex map looks: its colour, width and points.
 */
public class PathStyle {

    public int color;
    public int width;
    public List<GeoPoint> points = new ArrayList<>();
}
