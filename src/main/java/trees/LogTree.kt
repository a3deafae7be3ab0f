package trees

import formatters.LogFormatterBase
import timber.log.Timber

/**
 * A Timber tree that drops calls below a minimum priority and formats the rest with formatter.
 */
abstract class LogTree(priority: Int, val formatter: LogFormatterBase) : Timber.Tree() {
    val filter = PriorityFilter(priority)

    class PriorityFilter(private val minPriority: Int) {
        /**
         * Only the priority decides; for example, with a DEBUG minimum a VERBOSE call is skipped.
         */
        @Suppress("UNUSED_PARAMETER")
        fun skipLog(priority: Int, message: String): Boolean = priority < minPriority
    }
}
