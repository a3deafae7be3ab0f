/*
 * Routes a click to one of several screens by an integer type fixed at construction, so one
 * listener class serves buttons on different fragments and preferences.
 */
package app.ui;

import android.view.View;

import androidx.preference.SwitchPreferenceCompat;

import kotlin.jvm.internal.Intrinsics;

import com.brilelin.vpnz.fragments.MainFragment;
import com.brilelin.vpnz.fragments.SubscriptionFragment;

/**
 * Type 0 connects, 1 buys the semesterly plan, 2 calls w0 on the login target, and any other value
 * clicks the switch. The target class must match the type or the cast
 * fails.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int type;
    /**
     * Held as Object and cast only inside the matching branch, so a wrong pairing fails at click
     * time, not at construction.
     */
    public final Object target;

    public ActionClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (this.type == 0) {
            MainFragment mainFragment = (MainFragment) this.target;
            Intrinsics.checkNotNullParameter(mainFragment, "this$0");
            mainFragment.connect();
        } else if (this.type == 1) {
            SubscriptionFragment subscriptionFragment = (SubscriptionFragment) this.target;
            Intrinsics.checkNotNullParameter(subscriptionFragment, "this$0");
            // The plan is looked up by key on each click; if the map lacks that key, startPurchase
            // receives null.
            subscriptionFragment.startPurchase(subscriptionFragment.plansByKey.get("full-semesterly-plan"));
        } else if (this.type == 2) {
            com.facebook.login.f loginDialog = (com.facebook.login.f) this.target;
            Intrinsics.checkNotNullParameter(loginDialog, "this$0");
            loginDialog.w0();
        } else {
            SwitchPreferenceCompat switchPreference = (com.takisoft.preferencex.SwitchPreferenceCompat) this.target;
            // performClick goes through the preference's normal click handling, which for a
            // two-state preference toggles it and notifies its change listener.
            switchPreference.performClick();
        }
    }
}
