// Stand-in for the Facebook SDK's error logger, which uploads caught errors to Facebook. Here the
// error goes to the app's own crash reporter.
package errorlog

import reporting.CrashReporter

object ErrorLog {
    @JvmStatic
    fun logError(throwable: Throwable) = CrashReporter.getInstance().recordException(throwable)
}
