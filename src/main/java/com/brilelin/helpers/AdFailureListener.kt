/*
 * Reports a native ad's load failure to the crash reporter as a recorded exception, attaching the
 * error's code and message as extra fields.
 */
package com.brilelin.helpers

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import reporting.CrashReporter

class AdFailureListener : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        CrashReporter.getInstance().recordException(Throwable("NativeAd onAdFailedToLoad"),
            mapOf(
                "code" to adError.code,
                "message" to adError.message
            )
        )
    }
}
