package app.options

import formatters.LogFormatterBase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LogFormats {
    /**
     * One line per call: time, level and tag, then the message, e.g.
     * "2024-05-01 10:00:00.000 I/Tag: text". Without a tag the slash is followed by the colon.
     */
    @JvmField
    val DEFAULT: LogFormatterBase = object : LogFormatterBase() {
        override fun format(tag: String?, priority: Int, message: String): String {
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
            return "$time ${levelName(priority)}/${tag.orEmpty()}: $message\n"
        }
    }
}
