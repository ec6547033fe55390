package ru.melritra.pandora.ui.fragments;

/**
 * The map fragment that layouts name: the generated subclass of MapControl.
 */
public class MapFragment_ extends MapControl {
}
