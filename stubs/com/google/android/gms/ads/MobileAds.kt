// Stand-in for Google Mobile Ads (the ads SDK can't be had here): the calls the app makes, with no ad
// ever filling. Every load answers, on the main thread, with a "no fill" failure.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        Handler(Looper.getMainLooper()).post { listener.onInitializationComplete(InitializationStatus()) }
    }
}

/** Answers a load with the failure every request gets here. */
internal fun answerNoFill(onFailure: (LoadAdError) -> Unit) {
    Handler(Looper.getMainLooper()).post { onFailure(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.")) }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

abstract class AdListener {
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}

    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        /** An anchored banner is about a sixth as high as it is wide, between 50 and 90 dp. */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, (width / 6).coerceIn(50, 90))
    }
}

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var adUnitId: String? = null
    private var adSize: AdSize? = null
    private var listener: AdListener? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun setAdListener(adListener: AdListener) {
        listener = adListener
    }

    fun loadAd(request: AdRequest) = answerNoFill { listener?.onAdFailedToLoad(it) }
}

class VideoOptions private constructor(val startMuted: Boolean) {
    class Builder {
        private var startMuted = true

        fun setStartMuted(muted: Boolean) = apply { startMuted = muted }

        fun build() = VideoOptions(startMuted)
    }
}

class AdLoader private constructor(private val listener: AdListener?) {
    fun loadAd(request: AdRequest) = answerNoFill { listener?.onAdFailedToLoad(it) }

    class Builder(context: Context, adUnitId: String) {
        private var listener: AdListener? = null

        /**
         * The native ad listener is dropped, unlike the SDK, which calls it with each loaded ad;
         * here every load fails, so it could never be called.
         */
        fun forNativeAd(onLoaded: NativeAd.OnNativeAdLoadedListener) = this

        /**
         * The options are dropped, where the SDK applies them to the ads it loads.
         */
        fun withNativeAdOptions(options: NativeAdOptions) = this

        fun withAdListener(adListener: AdListener) = apply { listener = adListener }

        fun build() = AdLoader(listener)
    }
}
