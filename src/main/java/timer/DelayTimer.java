package timer;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import work.WorkId;

/**
 * Limits how long work may run. Each armed id has a TimeoutRunnable posted on the scheduler's
 * handler; if it fires while that id is still armed, the id's listener is told the time is up.
 */
public final class DelayTimer {
    public static final String TAG = "DelayTimer";

    public final Object lock = new Object();
    public final Map<WorkId, TimeoutRunnable> timers = new HashMap<>();
    public final Map<WorkId, Listener> listeners = new HashMap<>();
    public final Scheduler scheduler;

    public DelayTimer(Handler handler) {
        this.scheduler = new Scheduler(handler);
    }

    public interface Listener {
        void onTimeLimitExceeded(WorkId id);
    }

    public static final class Scheduler {
        public final Handler handler;

        public Scheduler(Handler handler) {
            this.handler = handler;
        }
    }

    /**
     * Disarms the id; a runnable already posted for it then does nothing.
     */
    public void stopTimer(WorkId id) {
        synchronized (lock) {
            if (timers.remove(id) != null) {
                listeners.remove(id);
            }
        }
    }

    public static final class TimeoutRunnable implements Runnable {
        private final DelayTimer timer;
        private final WorkId id;

        public TimeoutRunnable(DelayTimer timer, WorkId id) {
            this.timer = timer;
            this.id = id;
        }

        @Override
        public void run() {
            Listener listener;
            synchronized (timer.lock) {
                // Only the runnable armed last for the id counts; a stopped or replaced one is stale.
                if (timer.timers.get(id) != this) {
                    return;
                }
                timer.timers.remove(id);
                listener = timer.listeners.remove(id);
            }
            if (listener != null) {
                listener.onTimeLimitExceeded(id);
            }
        }
    }
}
