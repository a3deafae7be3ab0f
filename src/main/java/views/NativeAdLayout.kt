package views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import databinding.NativeAdViewBinding

/**
 * The home screen's native ad: the ad view and its asset views (native_ad_view.xml), hidden until
 * an ad is shown in it.
 */
class NativeAdLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val binding = NativeAdViewBinding.inflate(LayoutInflater.from(context), this)
}
