// Stand-in for Glide's Options (Glide is not in this build): the options of one load.
package d3;

public final class g_2 {
}
