// Stand-in for Play's ReviewInfo internals: a() is the intent that opens the review screen, b()
// tells that no review screen is shown (a no-op review).
package r8;

import android.app.PendingIntent;

public class a_2 {
    private final PendingIntent intent;
    private final boolean noOp;

    public a_2(PendingIntent intent, boolean noOp) {
        this.intent = intent;
        this.noOp = noOp;
    }

    public PendingIntent a() {
        return intent;
    }

    public boolean b() {
        return noOp;
    }
}
