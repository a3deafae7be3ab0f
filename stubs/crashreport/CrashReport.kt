// Stand-in for the Facebook SDK's instrument report (InstrumentData), which is queued for upload
// to Facebook. Here send() hands it to the app's own crash reporter.
package crashreport

import reporting.CrashReporter

class CrashReport(private val throwable: Throwable, private val type: CrashType) {
    enum class CrashType { CrashShield }

    fun send() = CrashReporter.getInstance().recordException(throwable, mapOf("type" to type.name))
}
