package ru.melritra.pandora.otto.events.global;

/**
 * The navigation drawer is being dragged or is settling.
 */
public class MenuOpening {
}
