package ru.melritra.pandora.ws.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A device's current track: its points, length in km, speed, and whether it was driven under alarm.
 */
@Data
public class WsTrack {

    private List<WsTrackPoint> points = new ArrayList<>();
    private Double length;
    private Double speed;
    private boolean alarm;
}
