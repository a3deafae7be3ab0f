/*
 * Sends each failed banner load to the crash reporter as a throwable, with the ad error's code and
 * message attached.
 */
package utils

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import reporting.CrashReporter

/**
 * Reports a banner that failed to load.
 */
class BannerAdListener : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        CrashReporter.getInstance().recordException(
            Throwable("BannerAd onAdFailedToLoad"), mapOf("code" to adError.code, "message" to adError.message)
        )
    }
}
