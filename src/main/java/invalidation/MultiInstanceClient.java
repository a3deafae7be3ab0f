package invalidation;

/**
 * One database instance's link to the invalidation service: while service is bound, callback is
 * registered under name and observer watches tracker.
 */
public final class MultiInstanceClient {
    public final String name;
    public final ChangeTracker tracker;
    public InvalidationService service;
    public InvalidationService.Callback callback;
    public ChangeTracker.Observer observer;
    public int clientId;

    public MultiInstanceClient(String name, ChangeTracker tracker) {
        this.name = name;
        this.tracker = tracker;
    }
}
