// Stand-in for Google Mobile Ads' initialization callback types (the ads SDK can't be had here).
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}

/** No ad network adapters are present here, so the status carries nothing. */
class InitializationStatus internal constructor()
