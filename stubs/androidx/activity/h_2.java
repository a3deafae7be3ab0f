// Stand-in for a merged lambda of the AndroidX libraries (internal): kind 3 with a Context is
// ProfileInstaller's background write of the app's ART profile. No ART runtime runs here, so there
// is no profile to write.
package androidx.activity;

public final class h_2 implements Runnable {
    public final int kind;
    public final Object target;

    public h_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
    }
}
