/*
 * Applies to work specs that require storage not low, and blocks them while the tracker reports
 * false.
 */
package app.constraints

import model.WorkSpec
import trackers.SystemStateTracker

class StorageNotLowController(tracker: SystemStateTracker<Boolean>) : ConstraintController<Boolean>(tracker) {
    override fun matchesConstraint(workSpec: WorkSpec) = workSpec.constraints.requiresStorageNotLow
    override fun isConstrained(state: Boolean) = !state
}
