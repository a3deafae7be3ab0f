// Stand-in for ProfileInstaller (androidx.profileinstaller, not in this build): only its
// diagnostics callback, which receives a result code and its data.
package androidx.profileinstaller;

public final class c_2 {
    private c_2() {
    }

    public interface c_3 {
        void b(int code, Object data);
    }
}
