/*
 * Forwards level events to its ConnectionService. A start calls handleLevelStart, and each change
 * updates the notification with StatusHolder's last level and then ticks the connection listener,
 * if one is set.
 */
package app.core

import app.listener.LevelListener
import app.status.StatusHolder

class LevelWatcher(
    val source: ConnectionService<BaseActivity<*>>
) : LevelListener() {
    override fun onLevelStart() {
        source.handleLevelStart()
    }

    override fun onLevelChanged(value: Long) {
        val lastLevel = StatusHolder.mLastLevel
        source.updateNotification(lastLevel, value)
        source.connectionListener?.onTimerTick(this)
    }
}
