package reporting

import timber.log.Timber

/**
 * Non-fatal reports: breadcrumbs and caught exceptions with their keys, written to the log.
 */
class CrashReporter private constructor() {
    fun log(message: String) = Timber.i(message)

    @JvmOverloads
    fun recordException(throwable: Throwable, keys: Map<String, Any?> = emptyMap()) =
        Timber.e(throwable, if (keys.isEmpty()) "non-fatal" else "non-fatal $keys")

    companion object {
        private val instance = CrashReporter()

        @JvmStatic
        fun getInstance() = instance
    }
}
