// Stand-in for Play's review flow result receiver (internal to the library): when the review
// screen closes, the completion source is completed.
package r8;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.android.gms.tasks.TaskCompletionSource;

public class d_2 extends ResultReceiver {
    private final TaskCompletionSource<Void> source;

    @SuppressWarnings("unchecked")
    public d_2(Handler handler, TaskCompletionSource source) {
        super(handler);
        this.source = source;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        source.trySetResult(null);
    }
}
