// Stand-in for Glide's Resource (Glide is not in this build): get gives the value, a recycles it,
// b is its size in bytes and c its class.
package g3;

public interface u_2<Z> {
    Z get();

    void a();

    int b();

    Class<Z> c();
}
