package app.backstack;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.g0_2;
import androidx.fragment.app.k0_2;

import cf.c0;
import cf.l_2;

import java.util.LinkedHashSet;

/**
 * Hands the owner's removal callback to a fragment, but only once and only if its A string was
 * still in the owner's pending set.
 */
public final class FragmentRemovalListener implements k0_2 {
    public final BackStack owner;

    public FragmentRemovalListener(BackStack backStack) {
        this.owner = backStack;
    }

    @Override
    public final void h(g0_2 fm, Fragment fragment) {
        l_2.f(this.owner, "this$0");
        LinkedHashSet linkedHashSet = (LinkedHashSet) this.owner.pendingTags;
        String str = fragment.A;
        c0.a(linkedHashSet);
        // remove returns true only for a pending entry, so a repeat event or an unknown string
        // registers nothing.
        if (linkedHashSet.remove(str)) {
            fragment.S.a(this.owner.removalCallback);
        }
    }
}
