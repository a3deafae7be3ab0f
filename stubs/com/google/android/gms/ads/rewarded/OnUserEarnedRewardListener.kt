// Stand-in for Google Mobile Ads' reward callback (the ads SDK can't be had here).
package com.google.android.gms.ads.rewarded

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: RewardItem)
}

class RewardItem(val type: String, val amount: Int)
