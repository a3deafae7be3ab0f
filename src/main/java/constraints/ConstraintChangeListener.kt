package constraints

/**
 * Told each time a tracked system state changes; null means the state is not known yet.
 */
interface ConstraintChangeListener<T> {
    fun onConstraintChanged(value: T?)
}
