/*
 * Click listener with two branches chosen by type: 0 starts a connection from the main fragment,
 * and any other value starts the monthly-plan purchase.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.brilelin.vpnz.fragments.MainFragment;
import com.brilelin.vpnz.fragments.SubscriptionFragment;

public final class FragmentClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public FragmentClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (this.type == 0) {
            MainFragment mainFragment = (MainFragment) this.target;
            Intrinsics.checkNotNullParameter(mainFragment, "this$0");
            mainFragment.connect();
        } else {
            // Every type other than 0 lands here, so the target must be a SubscriptionFragment; a
            // missing plan key passes null to startPurchase.
            SubscriptionFragment subscriptionFragment = (SubscriptionFragment) this.target;
            Intrinsics.checkNotNullParameter(subscriptionFragment, "this$0");
            subscriptionFragment.startPurchase(subscriptionFragment.plansByKey.get("full-monthly-plan"));
        }
    }
}
