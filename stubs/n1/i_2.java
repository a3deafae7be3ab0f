// Stand-in for the internals of Navigation's NavController that navigateUp() reads (back stack,
// graph, deep-link state), taken from a real NavController through its public methods.
package n1;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.List;

public final class i_2 {
    private final NavController controller;
    public final Activity b;
    public final v_2 c_4;
    public final boolean f_3;
    public final List<u_2> g_4 = new ArrayList<>();

    public i_2(Fragment fragment) {
        controller = NavHostFragment.findNavController(fragment);
        b = fragment.getActivity();
        c_4 = i();
        Bundle state = controller.saveState();
        f_3 = state != null && state.getBoolean("android-support-nav:controller:deepLinkHandled");
        for (NavBackStackEntry entry : controller.getBackStack()) {
            g_4.add(u_2.of(entry.getDestination()));
        }
    }

    /** Destinations on the back stack that are screens, not graphs. */
    public int h() {
        int count = 0;
        for (u_2 destination : g_4) {
            if (!(destination instanceof v_2)) {
                count++;
            }
        }
        return count;
    }

    public u_2 g() {
        NavDestination current = controller.getCurrentDestination();
        return current == null ? null : u_2.of(current);
    }

    public v_2 i() {
        return new v_2(controller.getGraph());
    }

    /** The destination with the id: the start itself, or found in its graph (or its parent graph). */
    public static u_2 e(u_2 start, int id) {
        if (start.i == id) {
            return start;
        }
        NavGraph graph = start instanceof v_2 ? ((v_2) start).graph : start.destination.getParent();
        NavDestination found = graph == null ? null : graph.findNode(id);
        return found == null ? null : u_2.of(found);
    }

    public boolean n(int destinationId, boolean inclusive, boolean saveState) {
        return controller.popBackStack(destinationId, inclusive);
    }

    /** The real controller already told its listeners when the pop happened. */
    public void c() {
    }
}
