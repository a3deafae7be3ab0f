// Stand-in for Google Mobile Ads' NativeAdView (the ads SDK can't be had here): a frame that holds the
// asset views the app assigns to it. No ad ever fills here, so setNativeAd is never reached in practice.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var callToActionView: View? = null
    var headlineView: View? = null
    var mediaView: MediaView? = null
    var storeView: View? = null
    var advertiserView: View? = null
    var starRatingView: View? = null
    var iconView: View? = null
    var nativeAd: NativeAd? = null
        private set

    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
    }
}

/** Stand-in for Google Mobile Ads' MediaView: the frame an ad's main image or video goes in. */
class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
