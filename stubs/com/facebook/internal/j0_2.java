// Stand-in for the Facebook SDK's WebDialog (not in this build): a plain dialog.
package com.facebook.internal;

import android.app.Dialog;
import android.content.Context;

public class j0_2 extends Dialog {
    public j0_2(Context context) {
        super(context);
    }
}
