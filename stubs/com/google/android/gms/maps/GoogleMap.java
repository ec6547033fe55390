package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Maps' GoogleMap (library not served): markers, lines, polygons and circles
 * drawn in Web Mercator on a plain view without map tiles; a drag pans the camera and a tap on a
 * marker clicks it.
 */
public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final double EARTH_CIRCUMFERENCE_M = 40075016.686;

    final View view;
    private final float density;
    private final UiSettings uiSettings = new UiSettings();
    private final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    private final List<Object> shapes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private Bitmap defaultIcon;
    private int nextMarkerId;

    GoogleMap(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        view = new Surface(context);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in has no location layer, so this changes nothing. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** Runs the callback once the map view has a size (at once if it already has one). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        // Google Maps calls back only once the map has finished rendering; this view has nothing
        // to render, so having a size is enough.
        if (view.getWidth() > 0 && view.getHeight() > 0) callback.onMapLoaded();
        else mapLoadedCallback = callback;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markers, view);
        markers.put(marker, options);
        view.invalidate();
        return marker;
    }

    /**
     * Returns nothing, unlike Google Maps, which returns a Polyline for changing or removing the
     * line later.
     */
    public void addPolyline(PolylineOptions options) {
        addShape(options);
    }

    /**
     * Returns nothing, unlike Google Maps, which returns a Polygon.
     */
    public void addPolygon(PolygonOptions options) {
        addShape(options);
    }

    /**
     * Returns nothing, unlike Google Maps, which returns a Circle.
     */
    public void addCircle(CircleOptions options) {
        addShape(options);
    }

    private void addShape(Object options) {
        shapes.add(options);
        view.invalidate();
    }

    public void clear() {
        markers.clear();
        shapes.clear();
        view.invalidate();
    }

    /** Fitting bounds needs the view size, so before layout it throws IllegalStateException. */
    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            camera = update.position;
        } else {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            double spanX = worldX(ne.longitude) - worldX(sw.longitude);
            double spanY = worldY(sw.latitude) - worldY(ne.latitude);
            double fit = Math.min(Math.max(1, view.getWidth() - 2 * update.padding) / spanX,
                    Math.max(1, view.getHeight() - 2 * update.padding) / spanY) / (256 * density);
            float zoom = (float) Math.max(2, Math.min(21, Math.log(fit) / Math.log(2)));
            LatLng center = new LatLng(latitudeAt((worldY(sw.latitude) + worldY(ne.latitude)) / 2),
                    (sw.longitude + ne.longitude) / 2);
            camera = new CameraPosition(center, zoom);
        }
        view.invalidate();
    }

    /** Moves at once (the stand-in does not animate) and then reports the move as finished. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeAt(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }

    private double scale(float zoom) {
        return 256 * density * Math.pow(2, zoom);
    }

    private PointF toScreen(LatLng point) {
        double s = scale(camera.zoom);
        return new PointF((float) (view.getWidth() / 2f + (worldX(point.longitude) - worldX(camera.target.longitude)) * s),
                (float) (view.getHeight() / 2f + (worldY(point.latitude) - worldY(camera.target.latitude)) * s));
    }

    /** The point shown dx, dy pixels away from the centre of a camera. */
    private LatLng fromScreen(CameraPosition from, float dx, float dy) {
        double s = scale(from.zoom);
        double y = Math.max(0, Math.min(1, worldY(from.target.latitude) + dy / s));
        return new LatLng(latitudeAt(y), (worldX(from.target.longitude) + dx / s) * 360 - 180);
    }

    private Bitmap iconOf(MarkerOptions options) {
        if (options.getIcon() != null) return options.getIcon().getBitmap();
        if (defaultIcon == null) {
            int size = Math.round(24 * density);
            defaultIcon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            new Canvas(defaultIcon).drawCircle(size / 2f, size / 2f, size / 2f, paint(0xffea4335, Paint.Style.FILL, 0));
        }
        return defaultIcon;
    }

    private RectF iconBounds(MarkerOptions options) {
        Bitmap icon = iconOf(options);
        PointF p = toScreen(options.getPosition());
        float left = p.x - options.getAnchorU() * icon.getWidth();
        float top = p.y - options.getAnchorV() * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    private Paint paint(int color, Paint.Style style, float width) {
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(width);
        return paint;
    }

    private Path path(List<LatLng> points, boolean closed) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = toScreen(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        if (closed) path.close();
        return path;
    }

    private void drawShape(Canvas canvas, Object shape) {
        if (shape instanceof PolylineOptions) {
            PolylineOptions line = (PolylineOptions) shape;
            canvas.drawPath(path(line.getPoints(), false), paint(line.getColor(), Paint.Style.STROKE, line.getWidth()));
        } else if (shape instanceof PolygonOptions) {
            PolygonOptions polygon = (PolygonOptions) shape;
            Path path = path(polygon.getPoints(), true);
            canvas.drawPath(path, paint(polygon.getFillColor(), Paint.Style.FILL, 0));
            canvas.drawPath(path, paint(polygon.getStrokeColor(), Paint.Style.STROKE, polygon.getStrokeWidth()));
        } else {
            CircleOptions circle = (CircleOptions) shape;
            PointF c = toScreen(circle.getCenter());
            float r = (float) (circle.getRadius() * scale(camera.zoom)
                    / (EARTH_CIRCUMFERENCE_M * Math.cos(Math.toRadians(circle.getCenter().latitude))));
            canvas.drawCircle(c.x, c.y, r, paint(circle.getFillColor(), Paint.Style.FILL, 0));
            canvas.drawCircle(c.x, c.y, r, paint(circle.getStrokeColor(), Paint.Style.STROKE, circle.getStrokeWidth()));
        }
    }

    private void drawMarker(Canvas canvas, Marker marker, MarkerOptions options) {
        RectF bounds = iconBounds(options);
        PointF anchor = toScreen(options.getPosition());
        canvas.save();
        canvas.rotate(options.getRotation(), anchor.x, anchor.y);
        canvas.drawBitmap(iconOf(options), bounds.left, bounds.top, null);
        canvas.restore();
        // The info window here is only the title, drawn as black text above the icon; Google Maps
        // shows a bubble with the title and snippet.
        if (marker.isInfoWindowShown()) {
            paint(0xff000000, Paint.Style.FILL, 0).setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(options.getTitle(), bounds.centerX(), bounds.top - 4 * density, paint);
        }
    }

    private void tap(float x, float y) {
        Marker hit = null;
        for (Map.Entry<Marker, MarkerOptions> entry : markers.entrySet()) {
            if (iconBounds(entry.getValue()).contains(x, y)) hit = entry.getKey();
        }
        if (hit == null) {
            if (mapClickListener != null) mapClickListener.onMapClick(fromScreen(camera, x - view.getWidth() / 2f, y - view.getHeight() / 2f));
        } else if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
            hit.showInfoWindow();
        }
    }

    /** The map surface: draws the shapes, then the markers on top, and handles drags and taps. */
    private final class Surface extends View {
        private float downX;
        private float downY;
        private CameraPosition downCamera;
        private boolean dragging;

        Surface(Context context) {
            super(context);
            setBackgroundColor(0xffe8e4dc);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            OnMapLoadedCallback callback = mapLoadedCallback;
            if (w > 0 && h > 0 && callback != null) {
                mapLoadedCallback = null;
                post(callback::onMapLoaded);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Object shape : shapes) drawShape(canvas, shape);
            for (Map.Entry<Marker, MarkerOptions> entry : markers.entrySet()) drawMarker(canvas, entry.getKey(), entry.getValue());
        }

        /**
         * Only one-finger drags and taps are handled; pinch and double-tap zoom, which are on by
         * default in Google Maps, do nothing here.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    downCamera = camera;
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    dragging |= Math.hypot(dx, dy) > 8 * density;
                    if (dragging) {
                        camera = new CameraPosition(fromScreen(downCamera, -dx, -dy), downCamera.zoom);
                        invalidate();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging) tap(event.getX(), event.getY());
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
