package utils

import com.brilelin.helpers.AdsManager
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import reporting.CrashReporter
import java.util.Date

/**
 * Ends an app-open ad load: keeps the ad with its load time, or reports the failure.
 */
class AppOpenLoadCallback(private val adsManager: AdsManager) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdLoaded(ad: AppOpenAd) {
        adsManager.appOpenAd = ad
        adsManager.appOpenLoadTime = Date().time
        adsManager.appOpenLoading = false
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adsManager.appOpenLoading = false
        CrashReporter.getInstance().recordException(
            Throwable("AppOpenAd onAdFailedToLoad"), mapOf("code" to adError.code, "message" to adError.message)
        )
    }
}
