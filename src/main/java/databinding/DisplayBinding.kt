/*
 * Pairs the display screen's root with its WebView, both found by the caller, and getRoot returns
 * the ConstraintLayout itself.
 */
package databinding

import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of R.layout.fragment_display; DisplayFragment.createBinding builds it.
 */
class DisplayBinding(private val rootView: ConstraintLayout, @JvmField val webview: WebView) : ViewBinding
{
	override fun getRoot(): ConstraintLayout = rootView
}
