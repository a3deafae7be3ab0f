package invalidation;

import androidx.room.IMultiInstanceInvalidationCallback;
import androidx.room.IMultiInstanceInvalidationService;
import androidx.room.InvalidationTracker;

/**
 * One database instance's link to the invalidation service: while service is bound, callback is
 * registered under name and observer watches tracker.
 */
public final class MultiInstanceClient {
    public final String name;
    public final InvalidationTracker tracker;
    public IMultiInstanceInvalidationService service;
    public IMultiInstanceInvalidationCallback callback;
    public InvalidationTracker.Observer observer;
    public int clientId;

    public MultiInstanceClient(String name, InvalidationTracker tracker) {
        this.name = name;
        this.tracker = tracker;
    }
}
