package com.brilelin.helpers

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import utils.report

/**
 * Reports a native ad load failure with its error code and message.
 */
class AdFailureListener : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Throwable("AppOpenAd onAdFailedToShowFullScreenContent").report(
            extra = mapOf(
                "code" to adError.code,
                "message" to adError.message
            )
        )
    }
}
