package vpncore

import android.os.Handler
import android.os.Looper
import com.brilelin.vpnz.R
import storage.AppPreferences
import vpn.ConnectionState

/**
 * Watches a connection for a server that cannot be reached. Each time, it waits the
 * "reconnect_timeout" setting (seconds, 8 by default) and tries again, at most the
 * "reconnect_retries" setting (5 by default) times in a row; after that it gives up. A connection
 * that comes up starts the count again.
 */
class ConnectionMonitor(private val retry: () -> Unit, private val giveUp: () -> Unit) {
    interface RetryListener {
        fun onRetrying(count: Int)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val retryRunnable = Runnable { retry() }
    private var retries = 0

    fun reset() {
        retries = 0
        handler.removeCallbacksAndMessages(null)
    }

    fun onLevelChanged(level: ConnectionState, listener: () -> RetryListener?) {
        when (level) {
            ConnectionState.LEVEL_CONNECTED -> retries = 0
            ConnectionState.LEVEL_CANNOT_REACH_SERVER -> {
                val preferences = AppPreferences.getPreferences()
                if (retries >= preferences.getInt("reconnect_retries", 5)) {
                    giveUp()
                    return
                }
                val count = ++retries
                // Posted after the level that is being handed round; the retry text is posted
                // last, so it follows the level's own "connecting" text on screen.
                handler.post {
                    VpnStatus.updateStateString("RECONNECTING", "", R.string.connecting, ConnectionState.LEVEL_RETRYING_CONNECTING)
                    handler.post { listener()?.onRetrying(count) }
                }
                handler.postDelayed(retryRunnable, preferences.getInt("reconnect_timeout", 8) * 1000L)
            }
            else -> {}
        }
    }
}
