/*
 * Toasts a message from a subscription fragment, then navigates up from it through a controller
 * built for that fragment. When h() returns 1, it either rebuilds a back stack from the
 * deepLinkIds in the activity's extras or, with none, climbs the parents of the current
 * destination. Otherwise it pops the back stack if g_4 is non-empty.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.brilelin.vpnz.fragments.SubscriptionFragment;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import n1.r_2;
import n1.s_2;
import n1.u_2;
import n1.v_2;

public final class DeepLinkNavigator implements Runnable {
    public final SubscriptionFragment fragment;
    /**
     * String resource id shown in the toast before any navigation.
     */
    public final int messageRes;

    public DeepLinkNavigator(SubscriptionFragment subscriptionFragment, int i) {
        this.fragment = subscriptionFragment;
        this.messageRes = i;
    }

    @Override
    public final void run() {
        SubscriptionFragment subscriptionFragment = this.fragment;
        Intrinsics.checkNotNullParameter(subscriptionFragment, "this$0");
        Toast.makeText(subscriptionFragment.requireContext(), this.messageRes, Toast.LENGTH_SHORT).show();
        n1.i_2 controller = new n1.i_2(subscriptionFragment);
        if (controller.h() == 1) {
            Activity activity = controller.b;
            ArrayList arrayList = null;
            Bundle bundle;
            if (activity != null) {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    bundle = intent.getExtras();
                } else {
                    bundle = null;
                }
            } else {
                bundle = null;
            }
            // With no deepLinkIds array in the activity's extras, the loop below climbs from the
            // current destination through each parent c.
            if ((bundle != null ? bundle.getIntArray("android-support-nav:controller:deepLinkIds") : null) == null) {
                u_2 current = controller.g();
                Intrinsics.checkNotNull(current);
                v_2 parent = current.c;
                int i2 = current.i;
                while (parent != null) {
                    boolean z;
                    // A parent whose m differs from the id of the child just left ends the climb;
                    // equal values move one level up. E.g. child id 5 under a parent with m 5
                    // continues, while m 7 stops there.
                    if (parent.m != i2) {
                        z = true;
                    } else {
                        z = false;
                    }
                    if (z) {
                        bundle = new Bundle();
                        // The launching intent and the arguments graph.r matches from it are
                        // stored only when that intent carries data.
                        if (!(activity == null || activity.getIntent() == null || activity.getIntent().getData() == null)) {
                            bundle.putParcelable("android-support-nav:controller:deepLinkIntent", activity.getIntent());
                            v_2 graph = controller.c_4;
                            Intrinsics.checkNotNull(graph);
                            Intent intent2 = activity.getIntent();
                            Intrinsics.checkNotNullExpressionValue(intent2, "activity!!.intent");
                            u_2.b_2 match = graph.r(new s_2(intent2));
                            if (match != null) {
                                bundle.putAll(match.b.i(match.c));
                            }
                        }
                        // The builder is reset to the single parent id, given the extras, started
                        // through i(), and the activity finishes.
                        r_2 builder = new r_2(controller);
                        i2 = parent.i;
                        builder.d.clear();
                        builder.d.add(new r_2.a_2(i2, null));
                        if (builder.c != null) {
                            builder.c();
                        }
                        builder.b.putExtra("android-support-nav:controller:deepLinkExtras", bundle);
                        builder.a().i();
                        if (activity != null) {
                            activity.finish();
                            return;
                        }
                        return;
                    }
                    i2 = parent.i;
                    parent = parent.c;
                }
                // Running out of parents means no level qualified, and nothing happens.
                return;
            }
            // The deep-link rebuild runs only when f_3 is set.
            if (controller.f_3) {
                Intrinsics.checkNotNull(activity);
                Intent intent3 = activity.getIntent();
                bundle = intent3.getExtras();
                Intrinsics.checkNotNull(bundle);
                int[] intArray = bundle.getIntArray("android-support-nav:controller:deepLinkIds");
                Intrinsics.checkNotNull(intArray);
                ArrayList arrayList2 = new ArrayList(intArray.length);
                int length = intArray.length;
                int i2 = 0;
                while (i2 < length) {
                    arrayList2.add(Integer.valueOf(intArray[i2]));
                    i2++;
                }
                arrayList = bundle.getParcelableArrayList("android-support-nav:controller:deepLinkArgs");
                // An empty id array throws NoSuchElementException, as does a present but empty
                // args list.
                if (arrayList2.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                // The last id becomes the target, and the last args entry is dropped so both lists
                // stay aligned; e.g. ids [1,4,9] leave [1,4] with intValue 9.
                int intValue = ((Number) arrayList2.remove(CollectionsKt.getLastIndex(arrayList2))).intValue();
                if (arrayList != null) {
                    if (arrayList.isEmpty()) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    arrayList.remove(CollectionsKt.getLastIndex(arrayList));
                }
                // With only one id there is no earlier entry to rebuild, so nothing happens.
                if (!arrayList2.isEmpty()) {
                    u_2 destination = n1.i_2.e(controller.i(), intValue);
                    // A destination that is a v_2 is replaced by the id v_2.a_2.a gives for it
                    // before comparing.
                    if (destination instanceof v_2) {
                        intValue = v_2.a_2.a((v_2) destination).i;
                    }
                    u_2 current = controller.g();
                    // The stack is rebuilt only when the current destination id equals that
                    // target.
                    if (current != null && intValue == current.i) {
                        r_2 builder = new r_2(controller);
                        // Extras start with the original intent under deepLinkIntent, and any
                        // saved deepLinkExtras are merged on top.
                        Bundle bundle2 = androidx.core.os.BundleKt.bundleOf(new kotlin.Pair<>("android-support-nav:controller:deepLinkIntent", intent3));
                        Bundle bundle3 = bundle.getBundle("android-support-nav:controller:deepLinkExtras");
                        if (bundle3 != null) {
                            bundle2.putAll(bundle3);
                        }
                        builder.b.putExtra("android-support-nav:controller:deepLinkExtras", bundle2);
                        int index = 0;
                        for (Object item : arrayList2) {
                            int destinationId = ((Number) item).intValue();
                            // Each remaining id is paired with the args entry at the same index,
                            // or with null when there is no args list.
                            Bundle args = arrayList != null ? (Bundle) arrayList.get(index) : null;
                            builder.d.add(new r_2.a_2(destinationId, args));
                            if (builder.c != null) {
                                builder.c();
                            }
                            index++;
                        }
                        builder.a().i();
                        activity.finish();
                    }
                }
            }
        } else if (!controller.g_4.isEmpty()) {
            u_2 current = controller.g();
            Intrinsics.checkNotNull(current);
            if (controller.n(current.i, true, false)) {
                controller.c();
            }
        }
    }
}
