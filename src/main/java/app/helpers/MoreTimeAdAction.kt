package app.helpers

import com.brilelin.helpers.AdsManager
import com.brilelin.vpnz.activities.MainActivity
import com.brilelin.vpnz.fragments.MainFragment

/**
 * Shows the loaded more-time rewarded ad; its reward extends the free connection. A shown ad can't be
 * reused, so the slot is cleared and the next one loaded.
 */
class MoreTimeAdAction(
    private val adsManager: AdsManager,
    private val activity: MainActivity,
    private val extraDurationAction: MainFragment.ExtraDurationAction
) : Runnable {
    override fun run() {
        val ad = adsManager.moreTimeRewardedAd ?: return
        adsManager.moreTimeRewardedAd = null
        ad.show(activity) { extraDurationAction() }
        adsManager.loadMoreTimeRewardedAd(activity)
    }
}
