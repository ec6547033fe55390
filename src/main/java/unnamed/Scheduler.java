package unnamed;

/**
 * A scheduler a task runs its work or its callbacks on; it hands the work to an Rx scheduler.
 */
public class Scheduler extends rx.Scheduler {

    private final rx.Scheduler target;

    Scheduler(rx.Scheduler target) {
        this.target = target;
    }

    @Override
    public Worker createWorker() {
        return target.createWorker();
    }
}
