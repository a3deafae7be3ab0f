// Stand-in for Google Mobile Ads' rewarded interstitial ad (the ads SDK can't be had here): no ad ever
// fills, so load answers with its failure and no RewardedInterstitialAd is ever made.
package com.google.android.gms.ads.rewardedinterstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.answerNoFill
import com.google.android.gms.ads.rewarded.OnUserEarnedRewardListener

abstract class RewardedInterstitialAd {
    abstract fun show(activity: Activity, onReward: OnUserEarnedRewardListener)

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedInterstitialAdLoadCallback) =
            answerNoFill { callback.onAdFailedToLoad(it) }
    }
}

abstract class RewardedInterstitialAdLoadCallback : AdLoadCallback<RewardedInterstitialAd>()
