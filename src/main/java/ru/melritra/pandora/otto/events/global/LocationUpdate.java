package ru.melritra.pandora.otto.events.global;

import android.location.Location;

import lombok.Value;
import unnamed.LocationType;

/**
 * A location fix and the provider kind that gave it.
 */
@Value
public class LocationUpdate {

    LocationType locationType;
    Location location;
}
