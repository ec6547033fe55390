/*
 * Draws a rounded car outline, green when locked and gray otherwise, with markers as dots on its
 * left edge and relays as dots on its right, each placed by zone. A GestureDetector turns taps and
 * long presses near a dot into Callback calls carrying that device's zone and id. All sizes derive
 * from the view's current width and height. The car rectangle is recomputed on each draw and
 * reused by the hit test.
 */
package ru.melritra.pandora.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.ZoneDevice;

/**
 * Top view of the car with the alarm's markers (left side) and relays (right side) drawn in
 * their zones, front to back; a tap on one reports its zone and id.
 */
public class DeviceZoneView extends View {

    /**
     * Rows along the car's length; zones beyond this count wrap around by modulo.
     */
    private static final int ZONES = 4;

    public interface Callback {
        void onZoneTapped(int zone, byte[] bytes);

        void onZoneLongTapped(int zone, byte[] bytes);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF car = new RectF();
    private final GestureDetector detector;
    private List<ZoneDevice> markers = new ArrayList<>();
    private List<ZoneDevice> relays = new ArrayList<>();
    private boolean locked;
    private Callback callback;

    public DeviceZoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming, which tap and
                // long-press detection need.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                ZoneDevice device = find(e);
                if (device != null && callback != null) {
                    callback.onZoneTapped(device.getZone(), device.getId());
                }
                // A tap that misses every dot returns false, so onTouchEvent falls back to the
                // default handling.
                return device != null;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                ZoneDevice device = find(e);
                if (device != null && callback != null) {
                    callback.onZoneLongTapped(device.getZone(), device.getId());
                }
            }
        });
    }

    public void setMarkers(List<ZoneDevice> markers) {
        this.markers = markers;
    }

    public void setRelays(List<ZoneDevice> relays) {
        this.relays = relays;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The car takes the middle 40% of the width and 80% of the height. A width of 400 gives a
        // radius of 20, a stroke of about 6.7 and a corner radius of 40.
        car.set(getWidth() * 0.3f, getHeight() * 0.1f, getWidth() * 0.7f, getHeight() * 0.9f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius() / 3);
        paint.setColor(locked ? 0xFF4CAF50 : Color.GRAY);
        canvas.drawRoundRect(car, radius() * 2, radius() * 2, paint);
        paint.setStyle(Paint.Style.FILL);
        for (ZoneDevice device : markers) {
            drawDevice(canvas, device, car.left);
        }
        for (ZoneDevice device : relays) {
            drawDevice(canvas, device, car.right);
        }
    }

    private void drawDevice(Canvas canvas, ZoneDevice device, float x) {
        ZoneDevice.State state = device.getState();
        // Alarm outranks armed and armed outranks connected; a device with none of the three is
        // drawn gray.
        paint.setColor(state.isAlarm() ? Color.RED : state.isArmed() ? 0xFF4CAF50 : state.isConnected() ? Color.BLUE : Color.GRAY);
        canvas.drawCircle(x, y(device), radius(), paint);
    }

    private float y(ZoneDevice device) {
        // Centre of the zone's row: with a car height of 400, zone 1 or zone 5 sits 150 below the
        // car's top.
        return car.top + (device.getZone() % ZONES + 0.5f) * car.height() / ZONES;
    }

    private float radius() {
        return getWidth() * 0.05f;
    }

    private ZoneDevice find(MotionEvent e) {
        for (ZoneDevice device : markers) {
            // The hit area is twice the drawn radius. Markers are tried before relays, and the
            // first match in list order wins.
            if (Math.hypot(e.getX() - car.left, e.getY() - y(device)) <= radius() * 2) {
                return device;
            }
        }
        for (ZoneDevice device : relays) {
            if (Math.hypot(e.getX() - car.right, e.getY() - y(device)) <= radius() * 2) {
                return device;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
