/*
 * Applies to work specs whose required network type is 3, or 6 on Android R and above, and blocks
 * them unless the network is connected and not roaming.
 */
package app.constraints

import android.os.Build
import constraints.NetworkState
import model.WorkSpec
import trackers.ConstraintTracker

class NetworkNotRoamingController(tracker: ConstraintTracker<NetworkState>) : ConstraintController<NetworkState>(tracker) {
    override fun matchesConstraint(workSpec: WorkSpec) = workSpec.constraints.requiredNetworkType == 3
                                                    || (
                                                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                                                        && workSpec.constraints.requiredNetworkType == 6)
    /**
     * Blocks when disconnected, and also when connected while roaming.
     */
    override fun isConstrained(state: NetworkState) = if (state.isConnected and state.isNotRoaming.not()) {
        // Connected but roaming is blocked.
        true
    } else {
        // Otherwise blocked only when disconnected; for example, connected and not roaming gives
        // false.
        state.isConnected.not()
    }
}
