/*
 * View bindings for the home screen and its native ad. FragmentMainBinding looks up every child
 * once in its property initializers, so a missing id fails at inflate time. The ad slot is wrapped
 * in NativeAdLayoutBinding. NativeAdViewBinding inflates the ad view into a given parent and
 * attaches it at once. Every lookup uses !!, so none of the fields is null once construction
 * succeeds.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.brilelin.vpnz.R
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import views.NativeAdLayout

/**
 * Views of fragment_main.xml.
 */
class FragmentMainBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    /**
     * The initializers run in declaration order right after the constructor stores rootView, which
     * all of them read.
     */
    val connectLayout: LinearLayout = rootView.findViewById(R.id.connectLayout)!!
    val connectPrompt: TextView = rootView.findViewById(R.id.connectPrompt)!!
    val connectingProgressBar: ProgressBar = rootView.findViewById(R.id.connectingProgressBar)!!
    val connectContainer: Button = rootView.findViewById(R.id.connectContainer)!!
    val disconnectContainer: LinearLayout = rootView.findViewById(R.id.disconnectContainer)!!
    val originalIP: TextView = rootView.findViewById(R.id.originalIP)!!
    val newIP: TextView = rootView.findViewById(R.id.newIP)!!
    val uploads: TextView = rootView.findViewById(R.id.uploads)!!
    val downloads: TextView = rootView.findViewById(R.id.downloads)!!
    val timeLeft: TextView = rootView.findViewById(R.id.timeLeft)!!
    val moreTime: Button = rootView.findViewById(R.id.moreTime)!!
    val disconnect: Button = rootView.findViewById(R.id.disconnect)!!
    /**
     * The included ad container gets its own binding, reached as nativeAdViewLayout.nativeAdView.
     */
    val nativeAdViewLayout = NativeAdLayoutBinding(rootView.findViewById(R.id.nativeAdViewLayout)!!)
    val loading: ProgressBar = rootView.findViewById(R.id.loading)!!
    val serversRV: RecyclerView = rootView.findViewById(R.id.serversRV)!!

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Inflated with no parent, so the caller attaches the root. The cast requires a
         * LinearLayout root.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentMainBinding =
            FragmentMainBinding(inflater.inflate(R.layout.fragment_main, null, false) as LinearLayout)
    }
}

/**
 * Views of native_ad_layout.xml, included in fragment_main.xml.
 */
class NativeAdLayoutBinding(private val rootView: FrameLayout) : ViewBinding {
    /**
     * Found inside the ad container, not in the fragment's root.
     */
    val nativeAdView: NativeAdLayout = rootView.findViewById(R.id.nativeAdView)!!

    override fun getRoot(): View = rootView
}

/**
 * Views of native_ad_view.xml, the content of views.NativeAdLayout.
 */
class NativeAdViewBinding private constructor(val nativeAdView: NativeAdView) : ViewBinding {
    /**
     * These lookups search under the NativeAdView, so the ad assets must be its descendants.
     */
    val callToActionBtn: Button = nativeAdView.findViewById(R.id.callToActionBtn)!!
    val headline: TextView = nativeAdView.findViewById(R.id.headline)!!
    val mediaView: MediaView = nativeAdView.findViewById(R.id.mediaView)!!
    val advertiser: TextView = nativeAdView.findViewById(R.id.advertiser)!!
    val ratingBar: RatingBar = nativeAdView.findViewById(R.id.ratingBar)!!
    val icon: ImageView = nativeAdView.findViewById(R.id.icon)!!

    override fun getRoot(): View = nativeAdView

    companion object {
        /**
         * Inflates with parent only for its layout params, with attach set to false. The root is
         * then added through also, so the binding comes back already attached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): NativeAdViewBinding =
            NativeAdViewBinding(inflater.inflate(R.layout.native_ad_view, parent, false) as NativeAdView)
                .also { parent.addView(it.root) }
    }
}
