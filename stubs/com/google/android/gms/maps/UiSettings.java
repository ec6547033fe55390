package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings (library not served). The stand-in map draws no buttons
 * and no toolbar, so these switches change nothing.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
