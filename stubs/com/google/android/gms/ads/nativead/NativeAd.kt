// Stand-in for Google Mobile Ads' native ad types (the ads SDK can't be had here). No native ad ever
// loads here, so nothing implements NativeAd.
package com.google.android.gms.ads.nativead

import android.graphics.drawable.Drawable
import com.google.android.gms.ads.VideoOptions

abstract class NativeAd {
    abstract val store: String?
    abstract val advertiser: String?
    abstract val headline: String?
    abstract val callToAction: String?
    abstract val starRating: Double?
    abstract val icon: Image?

    abstract fun destroy()

    abstract class Image {
        abstract val drawable: Drawable?
    }

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}

class NativeAdOptions private constructor(val videoOptions: VideoOptions?) {
    class Builder {
        private var videoOptions: VideoOptions? = null

        fun setVideoOptions(options: VideoOptions) = apply { videoOptions = options }

        fun build() = NativeAdOptions(videoOptions)
    }
}
