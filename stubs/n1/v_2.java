// Stand-in for the internals of Navigation's NavGraph (start destination, deep link match), over a
// real NavGraph.
package n1;

import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;

public final class v_2 extends u_2 {
    public final NavGraph graph;
    public final int m;

    public v_2(NavGraph graph) {
        super(graph);
        this.graph = graph;
        this.m = graph.getStartDestination();
    }

    /** The first destination in the graph, nested graphs included, with a deep link for the request. */
    public u_2.b_2 r(s_2 request) {
        return match(graph, request);
    }

    private static u_2.b_2 match(NavGraph graph, s_2 request) {
        for (NavDestination node : graph) {
            if (node.hasDeepLink(request.request)) {
                return new u_2.b_2(u_2.of(node), null);
            }
            if (node instanceof NavGraph) {
                u_2.b_2 nested = match((NavGraph) node, request);
                if (nested != null) {
                    return nested;
                }
            }
        }
        return null;
    }

    public static final class a_2 {
        private a_2() {
        }

        /** Follows start destinations down through nested graphs to the first screen. */
        public static u_2 a(v_2 graph) {
            NavDestination start = graph.graph.findNode(graph.m);
            while (start instanceof NavGraph) {
                start = ((NavGraph) start).findNode(((NavGraph) start).getStartDestination());
            }
            return start == null ? null : u_2.of(start);
        }
    }
}
