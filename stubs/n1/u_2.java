// Stand-in for the internals of Navigation's NavDestination (parent, id, default arguments, deep
// link match), over a real NavDestination.
package n1;

import android.os.Bundle;

import androidx.navigation.NavArgument;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavType;

import java.util.Map;

public class u_2 {
    public final NavDestination destination;
    public final v_2 c;
    public final int i;

    u_2(NavDestination destination) {
        this.destination = destination;
        this.i = destination.getId();
        this.c = destination.getParent() == null ? null : new v_2(destination.getParent());
    }

    static u_2 of(NavDestination destination) {
        return destination instanceof NavGraph ? new v_2((NavGraph) destination) : new u_2(destination);
    }

    /** The destination's default arguments with args laid over them. */
    @SuppressWarnings("unchecked")
    public Bundle i(Bundle args) {
        // This stub gives an empty Bundle, never null, when args is null and there are no
        // defaults, unlike NavDestination.addInDefaultArgs, which then returns null.
        Bundle result = new Bundle();
        for (Map.Entry<String, NavArgument> entry : destination.getArguments().entrySet()) {
            NavArgument argument = entry.getValue();
            if (argument.isDefaultValuePresent()) {
                NavType type = argument.getType();
                type.put(result, entry.getKey(), argument.getDefaultValue());
            }
        }
        if (args != null) {
            result.putAll(args);
        }
        return result;
    }

    public static final class b_2 {
        public final u_2 b;
        public final Bundle c;

        public b_2(u_2 destination, Bundle matchingArgs) {
            this.b = destination;
            this.c = matchingArgs;
        }
    }
}
