// Stand-in for Play Core's in-app update library (it can't be had here): the holder of the one update
// component, under the scrambled name UpdatableActivity uses.
package m8;

public final class d_2 {
    public static m_2 b;

    private d_2() {
    }
}
