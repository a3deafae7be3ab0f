/*
 * Applies to work specs whose required network type is 2, and blocks them unless the network is
 * connected and unmetered.
 */
package app.constraints

import android.os.Build
import constraints.NetworkState
import model.WorkSpec
import trackers.ConstraintTracker

class NetworkUnmeteredController(tracker: ConstraintTracker<NetworkState>) : ConstraintController<NetworkState>(tracker) {
    override fun matchesConstraint(workSpec: WorkSpec) = workSpec.constraints.requiredNetworkType == 2
    /**
     * The network must be connected and unmetered; on API 26 and above also validated.
     */
    override fun isConstrained(state: NetworkState) = when {
        // Example: connected and unmetered but not validated still yields true, so the spec stays
        // blocked on API 26 and above.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> if (state.isConnected and state.isValidated and state.isMetered.not()) {
            false
        } else {
            true
        }
        else -> state.isConnected.not() or state.isMetered
    }
}
