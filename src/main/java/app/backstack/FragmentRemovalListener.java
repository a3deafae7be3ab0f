package app.backstack;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hands the owner's removal callback to a fragment, but only once and only if its tag was
 * still in the owner's pending set.
 */
public final class FragmentRemovalListener implements FragmentOnAttachListener {
    public final BackStack owner;

    public FragmentRemovalListener(BackStack backStack) {
        this.owner = backStack;
    }

    @Override
    public final void onAttachFragment(FragmentManager fm, Fragment fragment) {
        Intrinsics.checkNotNullParameter(this.owner, "this$0");
        // remove returns true only for a pending entry, so a repeat event or an unknown string
        // registers nothing.
        if (this.owner.pendingTags.remove(fragment.getTag())) {
            fragment.getLifecycle().addObserver(this.owner.removalCallback);
        }
    }
}
