package ru.melritra.pandora.otto.events.global;

/**
 * The navigation drawer has closed.
 */
public class MenuClosed {
}
