package utils

import app.core.BaseActivity
import com.brilelin.helpers.AdsManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import reporting.CrashReporter

/**
 * A shown app-open ad can't be shown again: once it closes or fails, the slot is cleared so the next
 * foreground can show a new one, and a new one is loaded.
 */
class AppOpenContentCallback(private val adsManager: AdsManager, private val activity: BaseActivity<*>) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        adsManager.appOpenAd = null
        adsManager.appOpenShown = false
        adsManager.loadAppOpenAd(activity)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adsManager.appOpenAd = null
        adsManager.appOpenShown = false
        CrashReporter.getInstance().recordException(
            Throwable("AppOpenAd onAdFailedToShowFullScreenContent"), mapOf("code" to adError.code, "message" to adError.message)
        )
    }
}
