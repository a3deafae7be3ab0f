package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import cf.l_2;

import com.brilelin.vpnz.fragments.MainFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

/**
 * On completion of a review request, launches PlayCoreDialogWrapperActivity with the returned
 * info.
 */
public final class ReviewCompleteListener implements OnCompleteListener {
    public final MainFragment fragment;
    public final u1.j_2 reviewClient;

    public ReviewCompleteListener(MainFragment fragment, u1.j_2 reviewClient) {
        this.fragment = fragment;
        this.reviewClient = reviewClient;
    }

    @Override
    public final void a(Task task) {
        int i = MainFragment.DEFAULT_POSITION;
        Fragment fragment = this.fragment;
        l_2.f(fragment, "this$0");
        u1.j_2 client = this.reviewClient;
        l_2.f(client, "$this_with");
        l_2.f(task, "request");
        // Nothing happens unless both J() and the task's o() hold and a result is present.
        if (fragment.J() && task.o()) {
            r8.a_2 reviewInfo = (r8.a_2) task.k();
            if (reviewInfo != null) {
                Activity activity = fragment.h0();
                // When b() holds, an already-complete task is created and no screen is launched.
                if (reviewInfo.b()) {
                    Tasks.e(null);
                    return;
                }
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.a());
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                TaskCompletionSource source = new TaskCompletionSource<>();
                // client.d must be a Handler; the receiver reports on it into a fresh completion
                // source.
                intent.putExtra("result_receiver", new r8.d_2((Handler) client.d, source));
                activity.startActivity(intent);
            }
        }
    }
}
