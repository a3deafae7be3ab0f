/*
 * View bindings for the main activity. inflate builds the drawer root, looks up the navigation
 * view, and wraps the included top card in its own binding so callers reach its buttons through
 * topCardLayout.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewbinding.ViewBinding
import com.brilelin.vpnz.R
import com.google.android.material.navigation.NavigationView

/**
 * Views of activity_main.xml.
 */
class ActivityMainBinding private constructor(
    val drawerLayout: DrawerLayout,
    val navView: NavigationView,
    val topCardLayout: TopCardBinding
) : ViewBinding {
    override fun getRoot(): View = drawerLayout

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            // Inflated without a parent because the result becomes the activity's content. The
            // cast fails if the layout's root is not a DrawerLayout.
            val root = inflater.inflate(R.layout.activity_main, null, false) as DrawerLayout
            // Each !! turns a missing id into an exception at inflate time instead of a null
            // later.
            return ActivityMainBinding(
                root,
                root.findViewById(R.id.navView)!!,
                TopCardBinding(root.findViewById(R.id.topCardLayout)!!)
            )
        }
    }
}

/**
 * Views of top_card.xml, included in activity_main.xml.
 */
class TopCardBinding(private val rootView: View) : ViewBinding {
    /**
     * Looked up as the binding is built, so the top card must hold both buttons.
     */
    val menuBtn: Button = rootView.findViewById(R.id.menuBtn)!!
    val statusBtn: Button = rootView.findViewById(R.id.statusBtn)!!

    override fun getRoot(): View = rootView
}
