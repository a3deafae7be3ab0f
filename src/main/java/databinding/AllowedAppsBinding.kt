/*
 * Holds the allowed-apps screen's views, which are all passed in already found, so the binding
 * does no lookups of its own. The fields are @JvmField so Java callers read them directly, while
 * the root stays private behind getRoot.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.arlib.floatingsearchview.FloatingSearchView
import com.google.android.material.appbar.AppBarLayout

/**
 * Views of R.layout.fragment_allowed_apps; AllowedAppsFragment.createBinding builds it.
 */
class AllowedAppsBinding(
	private val rootView: ConstraintLayout,
	@JvmField val activeAppsText: TextView,
	@JvmField val appbar: AppBarLayout,
	@JvmField val bannerLayout: FrameLayout,
	@JvmField val container: ConstraintLayout,
	@JvmField val reset: AppCompatButton,
	@JvmField val rvAppsList: RecyclerView,
	@JvmField val searchView: FloatingSearchView,
	@JvmField val separator: View,
) : ViewBinding
{
	// Narrows the return type to ConstraintLayout, so callers get the root without a cast.
	override fun getRoot(): ConstraintLayout = rootView
}
