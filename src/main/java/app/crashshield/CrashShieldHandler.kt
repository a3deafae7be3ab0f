/*
 * Marks objects whose failures were reported so that isIgnored recognizes them later; it logs and
 * sends a crash report only once the SDK is initialized, and does nothing while enabled is false.
 */
package app.crashshield

import crashreport.CrashReport
import errorlog.ErrorLog
import sdk.Sdk
import java.util.Collections
import java.util.WeakHashMap

object CrashShieldHandler {

    /**
     * Backed by a WeakHashMap, so entries can drop out once their objects are garbage collected.
     */
    @JvmField
    val ignoredObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    @JvmField
    var enabled = false

    @JvmStatic
    fun report(source: Any, throwable: Throwable) {
        if (!enabled) return
        ignoredObjects.add(source)
        if (Sdk.isInitialized()) {
            ErrorLog.logError(throwable)
            CrashReport(throwable, CrashReport.CrashType.CrashShield).send()
        }
    }

    @JvmStatic
    fun isIgnored(any: Any): Boolean = ignoredObjects.contains(any)

}
