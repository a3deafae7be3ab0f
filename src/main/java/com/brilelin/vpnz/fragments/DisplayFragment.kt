/*
 * Shows a bundled HTML page from the app's assets in a WebView and picks the file from the
 * fragment's "type" argument. createBinding checks that the back button and the WebView exist
 * before it builds the binding, and onViewCreated then loads the page.
 */
package com.brilelin.vpnz.fragments

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.core.BaseActivity
import app.core.BaseFragment
import com.brilelin.vpnz.R
import databinding.DisplayBinding

class DisplayFragment<D: BaseActivity<out ViewBinding>> : BaseFragment<D, DisplayBinding>()
{
	private val logTag: String = "DisplayFragment"

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		val filename = arguments?.get("type")

		with(binding) {
			webview.loadUrl("file:///android_asset/html/$filename.html")
		}
	}

	override fun createBinding(): DisplayBinding
	{
		val view: View = requireActivity().layoutInflater.inflate(R.layout.fragment_display, null, false)

		var id: Int = R.id.back
		// The back button is only checked for presence and is not passed to the binding.
		if (ViewBindings.findChildViewById<AppCompatButton>(view, R.id.back) != null) {
			id = R.id.webview
			val webview: WebView? = ViewBindings.findChildViewById(view, R.id.webview)
			if (webview != null) {
				return DisplayBinding(
					view as ConstraintLayout,
					webview,
				)
			}
		}

		throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
	}

	override fun describe(): String = logTag
}
