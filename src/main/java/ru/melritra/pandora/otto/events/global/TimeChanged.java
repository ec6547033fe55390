package ru.melritra.pandora.otto.events.global;

/**
 * The phone's time or time zone has changed.
 */
public class TimeChanged {
}
