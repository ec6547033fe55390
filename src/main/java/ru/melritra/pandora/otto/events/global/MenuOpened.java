package ru.melritra.pandora.otto.events.global;

/**
 * The navigation drawer has opened.
 */
public class MenuOpened {
}
