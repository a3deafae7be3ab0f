// Stand-in for Play Core's AppUpdateManager under the scrambled names UpdatableActivity uses (the
// library can't be had here). There is no app store here, so no update is ever available: a() reports
// UPDATE_NOT_AVAILABLE (1) and no update flow can start. Info: a = availability (2 available,
// 3 update in progress), b = days the update has been out; a(options) = the flow allowed for options.
package m8

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.os.Handler
import android.os.Looper

class b_2(private val context: Context) {
    fun a() = InfoTask(Info(1, 0))

    /** Starts the update flow of the given type; without an update there is none to start. */
    fun b(info: Info, type: Int, activity: Activity): Boolean = info.a(c_2.c(type)) != null

    class Info(val a: Int, val b: Int) {
        fun a(options: c_2): PendingIntent? = null
    }

    /** The pending answer; e adds a listener that hears it on the main thread. */
    class InfoTask(private val info: Info) {
        fun e(onSuccess: (Info) -> Unit): InfoTask {
            Handler(Looper.getMainLooper()).post { onSuccess(info) }
            return this
        }
    }
}

/** Stand-in for Play Core's AppUpdateOptions: c(type) = the default options of an update type. */
class c_2 private constructor(val type: Int) {
    companion object {
        fun c(type: Int) = c_2(type)
    }
}
