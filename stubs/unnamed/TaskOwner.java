package unnamed;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for the Tasks library's internal owner of a continuation (not public in the served
 * play-services-tasks): the continuation to run on a finished task, and the source of the task that
 * its outcome completes, which the served TaskCompletionSource keeps.
 */
final class TaskOwner {

    final Continuation continuation;

    final CompletionSource completionSource = new CompletionSource(new CancellationTokenSource());

    TaskOwner(Continuation continuation) {
        this.continuation = continuation;
    }

    /** Completes the continuation's task with a result, an exception, or as canceled. */
    static final class CompletionSource extends TaskCompletionSource<Object> {

        private final CancellationTokenSource cancellation;

        private CompletionSource(CancellationTokenSource cancellation) {
            super(cancellation.getToken());
            this.cancellation = cancellation;
        }

        void setCanceled() {
            cancellation.cancel();
        }
    }
}
