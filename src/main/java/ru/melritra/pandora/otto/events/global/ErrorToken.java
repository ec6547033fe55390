package ru.melritra.pandora.otto.events.global;

/**
 * The server no longer accepts the session: the user has to log in again.
 */
public class ErrorToken {
}
