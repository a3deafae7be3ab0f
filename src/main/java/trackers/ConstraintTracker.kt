package trackers

import constraints.ConstraintChangeListener

/**
 * Follows one system state for its listeners. Tracking runs only while someone listens: the first
 * listener starts it (see ConstraintController.setWorkSpecs) and removing the last one stops it.
 */
abstract class ConstraintTracker<T> {
    val lock = Any()
    val listeners: MutableSet<ConstraintChangeListener<T>> = LinkedHashSet()
    var currentState: T? = null

    abstract fun readState(): T

    abstract fun startTracking()

    abstract fun stopTracking()

    fun removeListener(listener: ConstraintChangeListener<T>) {
        synchronized(lock) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking()
            }
        }
    }

    /**
     * Stores a new state and hands it to every listener; the same state twice is reported once.
     */
    fun updateState(state: T) {
        val toNotify = synchronized(lock) {
            if (currentState == state) return
            currentState = state
            listeners.toList()
        }
        toNotify.forEach { it.onConstraintChanged(state) }
    }
}
