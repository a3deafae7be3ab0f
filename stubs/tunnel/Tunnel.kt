// Stand-in for the tunnel engine: the OpenVPN process and its TUN device, which can't run here. It
// reads the config's "remote" line and reports the connection levels through the app's vpncore
// status code. It moves no traffic, so the byte counts it reports are zero.
package tunnel

import android.os.Handler
import android.os.Looper
import com.brilelin.vpnz.R
import vpn.ConnectionState
import vpncore.VpnStatus

/**
 * One connection made from an OpenVPN config. Without a "remote" line the server can't be
 * reached. excludedApps are the packages that stay outside the VPN.
 */
class Tunnel(config: String, val excludedApps: Set<String>) {
    /** The "host port" of the config's first remote line. */
    private val remote: String? = config.lineSequence().map { it.trim() }
        .firstOrNull { it.startsWith("remote ") }?.substringAfter("remote ")?.trim()

    private val handler = Handler(Looper.getMainLooper())

    fun start() {
        handler.post { VpnStatus.updateStateString("CONNECTING", "", R.string.connecting, ConnectionState.LEVEL_CONNECTING_NO_SERVER_REPLY_YET) }
        if (remote == null) {
            handler.post { VpnStatus.updateStateString("NOPROCESS", "no remote", R.string.cannot_reach_server, ConnectionState.LEVEL_CANNOT_REACH_SERVER) }
            return
        }
        handler.post { VpnStatus.updateStateString("WAIT", remote, R.string.server_replied, ConnectionState.LEVEL_CONNECTING_SERVER_REPLIED) }
        handler.post {
            VpnStatus.updateByteCount(0, 0)
            VpnStatus.updateStateString("CONNECTED", remote, R.string.connected, ConnectionState.LEVEL_CONNECTED)
        }
    }

    /** Drops the levels not reported yet. */
    fun stop() {
        handler.removeCallbacksAndMessages(null)
    }
}
