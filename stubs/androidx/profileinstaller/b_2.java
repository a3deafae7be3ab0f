// Stand-in for ProfileInstaller's DeviceProfileWriter (androidx.profileinstaller, not in this
// build): only the diagnostics callback it reports to.
package androidx.profileinstaller;

public final class b_2 {
    public final c_2.c_3 b;

    public b_2(c_2.c_3 diagnostics) {
        this.b = diagnostics;
    }
}
