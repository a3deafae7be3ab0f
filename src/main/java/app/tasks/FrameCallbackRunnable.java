/*
 * Adapts a plain Runnable to a Choreographer frame callback, running it per frame and ignoring the
 * frame time.
 */
package app.tasks;

import android.view.Choreographer;

public final class FrameCallbackRunnable implements Choreographer.FrameCallback {
    public final Runnable runnable;
    public FrameCallbackRunnable(Runnable runnable) {
        this.runnable = runnable;
    }
    public void doFrame(long frameTimeNanos) {
        runnable.run();
    }
}
