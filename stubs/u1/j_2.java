// Stand-in for Play's in-app review manager implementation (internal to the library): d is the
// Handler its review flow reports on.
package u1;

import android.os.Handler;

public class j_2 {
    public final Handler d;

    public j_2(Handler handler) {
        this.d = handler;
    }
}
