package listeners

import android.content.Intent
import android.os.Bundle
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.brilelin.data.models.Server
import com.brilelin.helpers.PurchasesManager
import com.brilelin.vpnz.activities.MainActivity
import com.brilelin.vpnz.activities.ShortcutToServiceActivity
import servers.ServersRepository

/**
 * Keeps the launcher's server shortcuts ("server_<id>": the auto entry, then the stored servers,
 * as many as the launcher takes) in step with the server list on each navigation. They are a full
 * feature: without it none are published.
 */
class ShortcutCallback(private val activity: MainActivity) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        if (!PurchasesManager.instance.hasFullFeatures) return
        ServersRepository.prepare()
        val max = ShortcutManagerCompat.getMaxShortcutCountPerActivity(activity)
        val shortcuts = (listOf(Server.auto()) + ServersRepository.servers).take(max).map { server ->
            val intent = Intent(activity, ShortcutToServiceActivity::class.java)
                .setAction(Intent.ACTION_VIEW)
                .putExtra("selected_server_id", server.id)
            ShortcutInfoCompat.Builder(activity, "server_${server.id}")
                .setShortLabel(server.getLocationName(activity))
                .setIntent(intent)
                .build()
        }
        ShortcutManagerCompat.setDynamicShortcuts(activity, shortcuts)
    }
}
