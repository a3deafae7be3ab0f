/*
 * Base for constraint controllers: a subclass decides which work specs it covers and which tracker
 * state blocks them. setWorkSpecs keeps the matching specs, registers this controller with the
 * tracker while any match and unregisters it when none match. Tracker changes come in through
 * onConstraintChanged, which stores the value and reports met or not met to the listener. Set
 * listener before setWorkSpecs, as reports made with no listener are dropped.
 */
package app.constraints

import constraints.ConstraintChangeListener
import logging.Logger
import model.WorkSpec
import trackers.ConstraintTracker
import trackers.ConstraintTrackers

abstract class ConstraintController<T : Any>(val tracker: ConstraintTracker<T>) : ConstraintChangeListener<T> {
    /**
     * Null until the tracker first reports, and null is treated as not met.
     */
    var value: T? = null
    var listener: ConstraintListener? = null
    val matchingSpecs = arrayListOf<WorkSpec>()
    /**
     * Ids of matchingSpecs in the same order; both lists are rebuilt on each setWorkSpecs call.
     */
    val matchingSpecIds = arrayListOf<String>()

    abstract fun matchesConstraint(workSpec: WorkSpec) : Boolean
    abstract fun isConstrained(value: T) : Boolean

    interface ConstraintListener {
        fun onConstraintsMet(specs: ArrayList<WorkSpec>)
        fun onConstraintsNotMet(specs: ArrayList<WorkSpec>)
    }

    override fun onConstraintChanged(value: T?) {
        this.value = value
        notifyListener(listener, value)
    }

    fun setWorkSpecs(workSpecs: Iterable<WorkSpec>) {
        matchingSpecs.clear()
        matchingSpecIds.clear()

        matchingSpecs.addAll(workSpecs.filter { matchesConstraint(it) })
        for (spec in matchingSpecs.iterator()) {
            matchingSpecIds.add(spec.id)
        }

        if (matchingSpecs.isEmpty()) {
            tracker.removeListener(this)
        } else {
            // Registers with the tracker; the first listener reads the initial state and starts tracking
            synchronized(tracker.lock) {
                if (tracker.listeners.add(this)) {
                    // Only the first registrant reads the initial state and starts tracking; later
                    // ones reuse currentState.
                    if (tracker.listeners.size == 1) {
                        tracker.currentState = tracker.readState()
                        Logger.get().debug(ConstraintTrackers.TAG, "${tracker.javaClass.simpleName}: initial state = ${tracker.currentState}")
                        tracker.startTracking()
                    }
                    onConstraintChanged(tracker.currentState)
                }
            }
        }

        // Reports again with the stored value, so a controller that was already registered still
        // reports its new spec set.
        notifyListener(listener, value)
    }

    fun notifyListener(listener: ConstraintListener?, state: T?) {
        val specs = matchingSpecs
        if (specs.isEmpty().not() && listener != null) {
            // Example: a battery controller holding false gets isConstrained true, so the listener
            // hears onConstraintsNotMet.
            if (state == null || isConstrained(state)) {
                listener.onConstraintsNotMet(specs)
            } else {
                listener.onConstraintsMet(specs)
            }
        }
    }
}
