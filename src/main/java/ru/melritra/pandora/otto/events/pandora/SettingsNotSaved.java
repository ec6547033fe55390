package ru.melritra.pandora.otto.events.pandora;

/**
 * A device's settings could not be saved.
 */
public class SettingsNotSaved {
}
