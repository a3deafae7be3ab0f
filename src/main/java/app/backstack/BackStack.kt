package app.backstack

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The dialog fragments of a back stack. After a restore their tags wait in pendingTags until each
 * fragment is attached again (see FragmentRemovalListener), which then gets removalCallback.
 */
class BackStack {
    @JvmField
    val pendingTags: MutableSet<String> = LinkedHashSet()

    /**
     * Follows a re-attached fragment until it is destroyed, then stops following it.
     */
    @JvmField
    val removalCallback: LifecycleObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
            }
        }
    }
}
