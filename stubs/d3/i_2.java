// Stand-in for Glide's ResourceDecoder (Glide is not in this build): b tells whether the source can
// be decoded, a decodes it to a resource of the given size.
package d3;

import g3.u_2;

public interface i_2<T, Z> {
    boolean b(T source, g_2 options);

    u_2<Z> a(T source, int width, int height, g_2 options);
}
