package listeners

import android.view.View
import androidx.core.view.GravityCompat
import com.brilelin.vpnz.activities.MainActivity

/**
 * Kind 0: the top card's menu button opens the drawer.
 */
class MainClickListener(private val activity: MainActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) activity.binding.drawerLayout.openDrawer(GravityCompat.START)
    }
}
