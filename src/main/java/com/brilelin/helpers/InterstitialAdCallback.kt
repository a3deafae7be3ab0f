/*
 * Handles the end of an interstitial ad's full-screen display. Both outcomes clear the ad held by
 * AdsManager. Dismissal also resets appOpenShown and loads the next ad, while a show failure is
 * reported instead.
 */
package com.brilelin.helpers

import app.core.UpdatableActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import reporting.CrashReporter

class InterstitialAdCallback(
    val adsManager: AdsManager,
    val activity: UpdatableActivity<*>
): FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        adsManager.interstitialAd = null
        adsManager.appOpenShown = false

        adsManager.loadInterstitialAd(activity)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        adsManager.interstitialAd = null

        // The error code and message travel as the report's data.
        val data = mapOf("code" to adError.code, "message" to adError.message)
        CrashReporter.getInstance().recordException(Throwable("InterstitialAd onAdFailedToShowFullScreenContent"), data)
    }
}
