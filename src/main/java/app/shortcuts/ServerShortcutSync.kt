package app.shortcuts

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import com.brilelin.data.models.Server
import com.brilelin.data.models.ServersResult
import servers.ServersRepository
import util.HttpCache
import java.io.FileNotFoundException

/**
 * Makes the dynamic shortcuts match the servers in serversResult, one "server_<id>" shortcut per
 * server.
 */
class ServerShortcutSync(private val repository: ServersRepository, private val serversResult: ServersResult, private val context: Context) {
    suspend fun sync() {
        repository.prepare()
        HttpCache.reset()
        val servers = serversResult.servers
        // Servers are stored before shortcut cleanup, so a failed removal below leaves the stored
        // list in place.
        repository.store(servers)

        // IDs of server shortcuts that should exist now
        val usedShortcutIds = servers.mapTo(ArrayList(servers.size)) { "server_" + it.id }

        // Holds the IDs to remove: dynamic shortcuts whose ID matches no current server.
        val staleShortcutIds = ArrayList<String>()
        for (shortcut in getShortcuts()) {
            // Collect shortcuts whose server is no longer listed
            if (!usedShortcutIds.contains(shortcut.id)) {
                staleShortcutIds.add(shortcut.id)
            }
        }

        // The shortcut with id "server_-1" is always kept
        staleShortcutIds.remove("server_" + Server.AUTO_ID)

        // Remove old shortcuts that no longer exist
        try {
            ShortcutManagerCompat.removeDynamicShortcuts(context, staleShortcutIds)
        } catch (e: FileNotFoundException) {
            // Ignore
        }
    }

    /**
     * Only dynamic shortcuts are returned, so pinned and manifest shortcuts are never removed
     * here.
     */
    private fun getShortcuts(): List<ShortcutInfoCompat> {
        return ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_DYNAMIC)
    }
}
