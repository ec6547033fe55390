package unnamed;

import com.google.android.gms.tasks.Task;

/**
 * Runnable which notifies the listener with the result of the task.
 */
final class CallbackRunnable implements Runnable {
    /**
     * Holder of the lock and the listener to notify.
     */
    private final ListenerHolder holder;

    /**
     * The task whose result is delivered.
     */
    private final Task task;

    /**
     * Creates a callback runnable.
     *
     * @param holder the holder of the listener.
     * @param task the task.
     */
    CallbackRunnable(ListenerHolder holder, Task task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public final void run() {
        // The listener is read and invoked under the holder's lock. Clearing it under the same
        // lock stops delivery, and a null listener drops the result.
        synchronized (holder.lock) {
            if (holder.listener != null) {
                holder.listener.onComplete(task.getResult());
            }
        }
    }
}
