package ru.melritra.pandora.otto.events.bt;

/**
 * A new phone notification was posted and should go to the watch.
 */
public class PushPosted {
}
