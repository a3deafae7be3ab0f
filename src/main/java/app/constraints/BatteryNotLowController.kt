/*
 * Applies to work specs that require battery not low, and blocks them while the tracker reports
 * false.
 */
package app.constraints

import model.WorkSpec
import trackers.ConstraintTracker

class BatteryNotLowController(tracker: ConstraintTracker<Boolean>) : ConstraintController<Boolean>(tracker) {
    override fun matchesConstraint(workSpec: WorkSpec) = workSpec.constraints.requiresBatteryNotLow
    override fun isConstrained(state: Boolean) = !state
}
