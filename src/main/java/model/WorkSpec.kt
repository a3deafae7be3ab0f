package model

/**
 * One piece of deferred work: its id and the conditions it waits for.
 */
class WorkSpec(val id: String, val constraints: Constraints = Constraints()) {
    /**
     * requiredNetworkType is the code the network controllers compare: 0 none, 1 connected,
     * 2 unmetered, 3 not roaming, and higher codes for the later network kinds.
     */
    class Constraints(
        val requiredNetworkType: Int = 0,
        val requiresBatteryNotLow: Boolean = false,
        val requiresDeviceIdle: Boolean = false,
        val requiresStorageNotLow: Boolean = false,
    )
}
