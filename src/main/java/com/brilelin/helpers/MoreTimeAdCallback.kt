/*
 * Does the same job for the more-time interstitial. Each outcome clears moreTimeInterstitialAd on
 * AdsManager. Dismissal also resets appOpenShown and starts loading a replacement, and a show
 * failure goes to CrashReporter.
 */
package com.brilelin.helpers

import app.core.UpdatableActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import reporting.CrashReporter

class MoreTimeAdCallback(
    val adsManager: AdsManager,
    val activity: UpdatableActivity<*>
): FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        adsManager.moreTimeInterstitialAd = null
        adsManager.appOpenShown = false

        adsManager.loadMoreTimeInterstitialAd(activity)
    }

    /**
     * Unlike dismissal, this path neither reloads nor touches appOpenShown.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adsManager.moreTimeInterstitialAd = null

        val data = mapOf("code" to adError.code, "message" to adError.message)
        CrashReporter.getInstance().recordException(Throwable("MoreTimeInterstitialAd onAdFailedToShowFullScreenContent"), data)
    }
}
