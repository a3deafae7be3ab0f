/*
 * Click listener whose type picks the action: 0 opens nav_products through the main fragment's
 * NavController, 1 hands the view to cz.h, and any other value hands it to dj.b.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.brilelin.vpnz.R;
import com.brilelin.vpnz.fragments.MainFragment;
import com.inmobi.media.cz;
import com.inmobi.media.dj;

public final class NavigationClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public NavigationClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (this.type == 0) {
            MainFragment mainFragment = (MainFragment) this.target;
            Intrinsics.checkNotNullParameter(mainFragment, "this$0");
            // Navigates with no arguments bundle.
            androidx.navigation.fragment.NavHostFragment.findNavController(mainFragment).navigate(R.id.nav_products, null);
        } else if (this.type != 1) {
            dj.b((dj) this.target, view);
        } else {
            cz.h((cz) this.target, view);
        }
    }
}
