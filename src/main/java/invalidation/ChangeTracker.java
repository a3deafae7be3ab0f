package invalidation;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the observers that want to hear when database tables change.
 */
public class ChangeTracker {
    public final Set<Observer> observers = new LinkedHashSet<>();

    public interface Observer {
        void onInvalidated(Set<String> tables);
    }

    public void addObserver(Observer observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }
}
