package unnamed;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Provides access to executor factories
 */
public class ExecutorProvider {

    /**
     * Source of a scheduled executor
     */
    public interface Factory {
        /**
         * Returns the scheduled executor
         *
         * @return the executor
         */
        ScheduledExecutorService createExecutor();
    }

    /**
     * Created on first getInstance(). The synchronized accessor makes concurrent first callers
     * share one instance.
     */
    private static Factory factory;

    private ExecutorProvider() {
    }

    /**
     * Returns the shared factory, creating the default one on first use
     *
     * @return the current Factory instance
     */
    public synchronized static Factory getInstance() {
        if (factory == null) {
            factory = new DefaultExecutorFactory();
        }
        return factory;
    }

}
