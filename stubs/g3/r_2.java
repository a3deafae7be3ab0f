// Stand-in for Glide's Initializable (Glide is not in this build): prepares a resource before use.
package g3;

public interface r_2 {
    void initialize();
}
