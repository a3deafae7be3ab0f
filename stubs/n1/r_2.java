// Stand-in for Navigation's NavDeepLinkBuilder with several destinations (its internals): the
// launch intent of the app carrying the destination ids and arguments, started as a new task.
package n1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;

import java.util.ArrayList;
import java.util.List;

public final class r_2 {
    private final Context context;
    public final Intent b;
    public v_2 c;
    public final List<a_2> d = new ArrayList<>();

    public r_2(i_2 controller) {
        Activity activity = controller.b;
        this.context = activity;
        this.c = controller.i();
        this.b = new Intent(activity, activity.getClass());
        this.b.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /** Writes the destinations' ids and arguments into the intent. */
    public void c() {
        // Ids are copied without being looked up in graph c, so an id missing from the graph
        // passes here, unlike NavDeepLinkBuilder, which throws IllegalArgumentException.
        int[] ids = new int[d.size()];
        ArrayList<Bundle> args = new ArrayList<>();
        for (int index = 0; index < d.size(); index++) {
            ids[index] = d.get(index).id;
            args.add(d.get(index).args);
        }
        b.putExtra("android-support-nav:controller:deepLinkIds", ids);
        b.putParcelableArrayListExtra("android-support-nav:controller:deepLinkArgs", args);
    }

    public TaskStack a() {
        return new TaskStack(TaskStackBuilder.create(context).addNextIntentWithParentStack(new Intent(b)));
    }

    public static final class TaskStack {
        private final TaskStackBuilder builder;

        TaskStack(TaskStackBuilder builder) {
            this.builder = builder;
        }

        public void i() {
            builder.startActivities();
        }
    }

    public static final class a_2 {
        final int id;
        final Bundle args;

        public a_2(int destinationId, Bundle args) {
            this.id = destinationId;
            this.args = args;
        }
    }
}
