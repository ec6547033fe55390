package unnamed;

/**
 * Stand-in for the Tasks library's internal holder of a completion listener (not public in the
 * served play-services-tasks): the listener that a task's result goes to, and the lock under which
 * it is read and cleared.
 */
final class ListenerHolder {

    final Object lock = new Object();

    Listener listener;

    ListenerHolder(Listener listener) {
        this.listener = listener;
    }

    /** Receives a finished task's result. */
    interface Listener {
        void onComplete(Object result);
    }
}
