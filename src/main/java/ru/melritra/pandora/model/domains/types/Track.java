package ru.melritra.pandora.model.domains.types;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.melritra.pandora.model.domains.json.BaseResult;

/**
 * The points of a trip as the server answers them, and whether it was driven under alarm.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Track extends BaseResult {

    private List<TrackPoint> items = new ArrayList<>();
    private boolean alarm;
}
