// Stand-in for Play Billing's internal helpers under the names the app's billing code uses (the billing
// library can't be had here): zzb logs and reads store answers, zzu copies lists, b_2.f is the empty list.
package com.google.android.gms.internal.play_billing

import android.os.Bundle
import android.util.Log
import com.android.billingclient.api.Purchase

object zzb {
    fun e(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun f(tag: String, message: String, error: Throwable) {
        Log.w(tag, message, error)
    }

    /** The answer's response code; no answer at all counts as an error (6). */
    fun a(response: Bundle?, tag: String): Int = response?.getInt("RESPONSE_CODE", 0) ?: 6

    fun c(response: Bundle?, tag: String): String = response?.getString("DEBUG_MESSAGE") ?: ""
}

object zzu {
    fun <T> t(list: List<T>): List<T> = java.util.Collections.unmodifiableList(ArrayList(list))
}

object b_2 {
    val f: List<Purchase> = emptyList()
}
