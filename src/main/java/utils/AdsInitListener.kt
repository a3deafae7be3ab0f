package utils

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import logging.Logger

/**
 * Notes that the Mobile Ads SDK finished starting.
 */
class AdsInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        Logger.tree.d("Mobile Ads initialized")
    }
}
