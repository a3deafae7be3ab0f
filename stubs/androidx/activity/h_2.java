// Stand-in for a merged lambda of the AndroidX libraries (internal): kind 3 with a Context is
// ProfileInstaller's background write of the app's ART profile. No ART runtime runs here, so there
// is no profile to write.
package androidx.activity;

public final class h_2 implements Runnable {
    public h_2(int kind, Object target) {
    }

    @Override
    public void run() {
    }
}
