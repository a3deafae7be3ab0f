package listeners

import android.app.Activity
import android.view.View
import androidx.navigation.Navigation
import com.brilelin.vpnz.R

/**
 * The top card's status button goes back to the home screen, where the connection status shows.
 */
class StatusClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        Navigation.findNavController(v.context as Activity, R.id.navHostFragmentContainer)
            .popBackStack(R.id.nav_home, false)
    }
}
