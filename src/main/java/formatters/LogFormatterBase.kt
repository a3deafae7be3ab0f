package formatters

import android.util.Log

/**
 * Turns one log call into the text a tree writes.
 */
abstract class LogFormatterBase {
    abstract fun format(tag: String?, priority: Int, message: String): String

    /**
     * The level as logcat shows it: V, D, I, W, E or A. An unknown priority is shown as its number.
     */
    protected fun levelName(priority: Int): String = when (priority) {
        Log.VERBOSE -> "V"
        Log.DEBUG -> "D"
        Log.INFO -> "I"
        Log.WARN -> "W"
        Log.ERROR -> "E"
        Log.ASSERT -> "A"
        else -> priority.toString()
    }
}
