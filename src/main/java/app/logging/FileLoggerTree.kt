/*
 * Passes a log tree's calls on to a java.util.logging logger. Each message must get past the
 * tree's filter, is formatted by the tree's formatter, has its Android priority mapped to a
 * logging Level, and is then logged. Any throwable follows as a second record with empty text.
 * LogRecordFormatter turns a record back into that pre-formatted text plus the throwable's stack
 * trace.
 */
package app.logging

import android.util.Log
import formatters.LogFormatterBase
import trees.LogTree
import java.util.logging.Formatter
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger

class FileLoggerTree(private val logger: NamedFileLogger, name: String, level: Int, formatter: LogFormatterBase) : LogTree(level, formatter) {

    override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
        if (filter.skipLog(priority, message)) {
            return
        }

        val julLogLevel = toJulLevel(priority)

        val formattedMsg: String = formatter.format(tag, priority, message)

        logger.log(julLogLevel, formattedMsg)
        if (throwable != null) {
            // The empty message means LogRecordFormatter prints only the stack trace for this
            // record.
            logger.log(julLogLevel, "", throwable)
        }
    }

    class NamedFileLogger : Logger("FileLoggerTree", null)

    class LogRecordFormatter : Formatter() {
        /**
         * The message was already formatted by the tree, so only the bare text is returned, with
         * no level, time or line separator, followed by the stack trace of any throwable.
         */
        override fun format(record: LogRecord): String {
            return record.message + (record.thrown?.let { Log.getStackTraceString(it) } ?: "")
        }
    }

    companion object {
        @JvmStatic
        fun toJulLevel(priority: Int): Level {
            // ERROR and ASSERT both map to SEVERE, and any priority not listed falls to FINEST.
            return when (priority) {
                Log.DEBUG -> Level.FINE
                Log.INFO -> Level.INFO
                Log.WARN -> Level.WARNING
                Log.ERROR -> Level.SEVERE
                Log.ASSERT -> Level.SEVERE
                Log.VERBOSE -> Level.FINER
                else -> Level.FINEST
            }

        }
    }

}
