package unnamed;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Stand-in for a Play services library's default executor factory (not public in the served
 * play-services-basement): each executor it creates runs scheduled work on one thread of its own.
 */
final class DefaultExecutorFactory implements ExecutorProvider.Factory {

    @Override
    public ScheduledExecutorService createExecutor() {
        return new ScheduledThreadPoolExecutor(1);
    }
}
