/*
 * Dispatches a click by a type code fixed at construction. Type 0 re-enables every listed app, 1
 * offers extra connection time, and 2 starts the yearly purchase. Type 3 calls cancel on its
 * target, 4 clears the EditText in field i, 5 toggles password masking, and any other value flips
 * a switch preference. The target must be of the class its branch casts to.
 */
package app.ui;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.TwoStatePreference;

import adapters.AppsAdapter;
import app.core.BaseVPNService;
import app.helpers.DialogActionListener;
import app.helpers.MoreTimeAdAction;
import storage.AppPreferences;

import com.brilelin.data.models.Application;
import com.brilelin.data.models.Server;
import com.brilelin.helpers.AdsManager;
import com.brilelin.vpnz.R;
import com.brilelin.vpnz.activities.MainActivity;
import com.brilelin.vpnz.fragments.AllowedAppsFragment;
import com.brilelin.vpnz.fragments.MainFragment;
import com.brilelin.vpnz.fragments.SubscriptionFragment;
import com.facebook.internal.j0_2;
import com.takisoft.preferencex.SwitchPreferenceCompat;

import kotlin.jvm.internal.Intrinsics;

public final class ClickActionHandler implements View.OnClickListener {
    /**
     * Picks the case; any value outside 0 to 5 reaches the default branch.
     */
    public final int type;
    public final Object target;

    public ClickActionHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        TwoStatePreference twoStatePreference;
        switch (this.type) {
            case 0:
                AllowedAppsFragment allowedAppsFragment = (AllowedAppsFragment) this.target;
                Intrinsics.checkNotNullParameter(allowedAppsFragment, "this$0");
                AppsAdapter adapter = allowedAppsFragment.adapter;
                // Only shownApps are marked active, while the count below is taken from allApps.
                for (Application app : adapter.shownApps) {
                    app.setActive(true);
                }
                adapter.notifyDataSetChanged();
                // Putting null for a string set removes the not_allowed_apps key, so the stored
                // preferences no longer exclude any app.
                AppPreferences.getPreferences().edit().putStringSet("not_allowed_apps", null).apply();
                // Stores and reports the same number; e.g. 42 apps in allApps set activeAppsCount
                // to 42 and pass 42 to the listener.
                int count = adapter.activeAppsCount = adapter.allApps.size();
                adapter.listener.onActiveCountChanged(count);
                return;
            case 1:
                MainFragment mainFragment = (MainFragment) this.target;
                Intrinsics.checkNotNullParameter(mainFragment, "this$0");
                // A fragment with no activity yields null here, and the click is then ignored.
                MainActivity activity = (MainActivity) mainFragment.getActivity();
                if (activity != null) {
                    Integer num;
                    Server server;
                    // With no bound service or no connected server, num stays null.
                    BaseVPNService baseVPNService = mainFragment.vpnService;
                    if (baseVPNService != null) {
                        server = baseVPNService.connectedServer;
                    } else {
                        server = null;
                    }
                    if (server != null) {
                        num = server.getExtraConnectDuration();
                    } else {
                        num = null;
                    }
                    MainFragment.ExtraDurationAction extraDurationAction = new MainFragment.ExtraDurationAction(mainFragment);
                    AdsManager instance = AdsManager.instance;
                    // An unset instance throws UninitializedPropertyAccessException here.
                    if (instance == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("instance");
                        throw null;
                    } else if (instance.moreTimeRewardedAd != null) {
                        int extraDuration;
                        if (num != null) {
                            extraDuration = num.intValue();
                        } else {
                            // Default shown in the message when the server gives no extra
                            // duration, e.g. a null num reads as 1.
                            extraDuration = 1;
                        }
                        MoreTimeAdAction moreTimeAdAction = new MoreTimeAdAction(instance, activity, extraDurationAction);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.more_time);
                        String message = activity.getString(R.string.more_time_dialog_message, extraDuration);
                        builder.setMessage(message);
                        // Not cancelable, so only OK or Cancel closes it; Cancel has no listener
                        // and just dismisses.
                        builder.setCancelable(false);
                        builder.setPositiveButton(android.R.string.ok, new DialogActionListener(moreTimeAdAction, 1));
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.show();
                    } else {
                        instance.requestMoreTime(activity, extraDurationAction);
                    }
                }
                return;
            case 2:
                SubscriptionFragment subscriptionFragment = (SubscriptionFragment) this.target;
                Intrinsics.checkNotNullParameter(subscriptionFragment, "this$0");
                // The yearly plan is looked up by key on each click; a missing key passes null.
                subscriptionFragment.startPurchase(subscriptionFragment.plansByKey.get("full-yearly-plan"));
                return;
            case 3:
                j0_2 dialog = (j0_2) this.target;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                dialog.cancel();
                return;
            case 4:
                i8.f clearTextHelper = (i8.f) this.target;
                // A null field i makes the click do nothing, q included.
                EditText editText = clearTextHelper.i;
                if (editText != null) {
                    Editable text = editText.getText();
                    // getText may return null; clearing is then skipped but q still runs.
                    if (text != null) {
                        text.clear();
                    }
                    clearTextHelper.q();
                    return;
                }
                return;
            case 5:
                i8.w_2 passwordToggle = (i8.w_2) this.target;
                TextView textView = passwordToggle.f;
                if (textView != null) {
                    // The caret position is saved before the transformation swap and restored
                    // after it; -1 means no selection and is not restored.
                    int selectionEnd = textView.getSelectionEnd();
                    boolean masked;
                    TextView current = passwordToggle.f;
                    if (current != null) {
                        masked = current.getTransformationMethod() instanceof PasswordTransformationMethod;
                    } else {
                        masked = false;
                    }
                    // Masked text becomes plain and plain text becomes masked, so each click flips
                    // the state.
                    if (masked) {
                        passwordToggle.f.setTransformationMethod(null);
                    } else {
                        passwordToggle.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordToggle.f.setSelection(selectionEnd);
                    }
                    passwordToggle.q();
                }
                return;
            default:
                twoStatePreference = (SwitchPreferenceCompat) this.target;
                twoStatePreference.setChecked(!twoStatePreference.isChecked());
                return;
        }
    }
}
