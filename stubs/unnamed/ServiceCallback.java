package unnamed;

/**
 * Stand-in for a Play services library's internal service callback (not public in the served
 * play-services-base): the callback through which a remote service answers the task that called
 * it.
 */
final class ServiceCallback {

    final ApiTask task;

    ServiceCallback(ApiTask task) {
        this.task = task;
    }
}
