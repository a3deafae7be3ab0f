// Stand-in for WorkManager's DelayMetCommandHandler (internal): the handler of one work id that
// starts the work once its constraints are met and stops it when its time limit runs out.
package androidx.work.impl.background.systemalarm;

import timer.DelayTimer;
import work.WorkId;

public class c_2 implements DelayTimer.Listener {
    public static String n = "DelayMetCommandHandler";
    /** 0 before the work starts, 1 once started, 2 once stopped. */
    public int h;
    public final WorkId d;
    public final Dispatcher e;
    public final Object m;

    public c_2(WorkId id, Dispatcher dispatcher, Object startToken) {
        this.d = id;
        this.e = dispatcher;
        this.m = startToken;
    }

    /** Stops the work: its timer is disarmed. */
    public void c() {
        h = 2;
        e.d.stopTimer(d);
    }

    @Override
    public void onTimeLimitExceeded(WorkId id) {
        c();
    }

    public static final class Dispatcher {
        public final Processor e;
        public final DelayTimer d;

        public Dispatcher(Processor processor, DelayTimer timer) {
            this.e = processor;
            this.d = timer;
        }
    }

    /** Starts the work for a token; false when it cannot start. */
    public interface Processor {
        boolean j(Object startToken, Object runtimeExtras);
    }
}
