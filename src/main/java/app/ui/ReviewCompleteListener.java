/*
 * Acts on a completed request task by launching PlayCoreDialogWrapperActivity with the result's
 * confirmation intent, the window's system-UI flags and a result receiver. It does so only when
 * the fragment is added, the task succeeded, a result exists and b() is false. The fragment and
 * client are captured at construction.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import com.brilelin.vpnz.fragments.MainFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

public final class ReviewCompleteListener implements OnCompleteListener {
    public final MainFragment fragment;
    /**
     * Supplies handler d to the result receiver.
     */
    public final u1.j_2 reviewClient;

    public ReviewCompleteListener(MainFragment fragment, u1.j_2 reviewClient) {
        this.fragment = fragment;
        this.reviewClient = reviewClient;
    }

    @Override
    public final void onComplete(Task task) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        u1.j_2 client = this.reviewClient;
        Intrinsics.checkNotNullParameter(client, "$this_with");
        Intrinsics.checkNotNullParameter(task, "request");
        // Nothing happens unless the fragment is added, the task succeeded and a result is present.
        if (fragment.isAdded() && task.isSuccessful()) {
            r8.a_2 reviewInfo = (r8.a_2) task.getResult();
            if (reviewInfo != null) {
                Activity activity = fragment.requireActivity();
                // When b() is true, no activity is started; only an already-completed
                // Tasks.forResult(null) is created.
                if (reviewInfo.b()) {
                    Tasks.forResult(null);
                    return;
                }
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.a());
                // The caller window's current system UI visibility flags are passed under
                // window_flags.
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                // A new completion source is created for each launch and reaches only the receiver
                // below.
                TaskCompletionSource source = new TaskCompletionSource<>();
                // The receiver reports on the client's handler d into a fresh completion
                // source.
                intent.putExtra("result_receiver", new r8.d_2(client.d, source));
                activity.startActivity(intent);
            }
        }
    }
}
