/*
 * Applies a continuation to a finished task and settles the owner's completion source. The source
 * is cancelled if the task was cancelled; otherwise it gets the continuation's result or its
 * exception.
 */
package unnamed;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

final class TaskRunnable implements Runnable {
	private final TaskOwner owner;
	private final Task task;

	TaskRunnable(TaskOwner owner, Task task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void run() {
		if (task.isCanceled()) {
			owner.completionSource.setCanceled();
		} else {

			Object result;
			try {
				result = owner.continuation.then(task);
			} catch (RuntimeExecutionException executionException) {
				// The execution wrapper is unwrapped so waiters see the underlying exception. A
				// cause that is not an Exception keeps the wrapper instead.
				if (executionException.getCause() instanceof Exception) {
					owner.completionSource.setException((Exception)executionException.getCause());
				} else {
					owner.completionSource.setException(executionException);
				}
				// Returning here stops setResult from running after a failure has been recorded.
				return;
			} catch (Exception exception) {
				owner.completionSource.setException(exception);
				return;
			}
			owner.completionSource.setResult(result);

		}
	}
}
