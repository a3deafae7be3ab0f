package vpncore

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import vpn.ConnectionState
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The connection's status as the tunnel reports it: the current level with its state text, and
 * the byte counts. Owners are the screens and services that listen: each gets the level if it is
 * a StateListener and the counts if it is a ByteCountListener.
 */
object VpnStatus {
    interface StateListener {
        fun onLevelChanged(level: ConnectionState)
    }

    interface ByteCountListener {
        fun updateByteCount(totalIn: Long, totalOut: Long, diffIn: Long, diffOut: Long)
    }

    private val owners = CopyOnWriteArrayList<Any>()

    @Volatile
    var level = ConnectionState.LEVEL_DISCONNECTED
        private set
    var stateResId = 0
        private set
    private var totalIn = 0L
    private var totalOut = 0L

    /** Whether a connection is under way or up: any level but not connected, disconnected or auth failed. */
    @JvmStatic
    fun isActive() = level != ConnectionState.LEVEL_DISCONNECTED && level != ConnectionState.LEVEL_AUTH_FAILED && level != ConnectionState.LEVEL_NOTCONNECTED

    /** Adds the owner; it hears the next change. */
    @JvmStatic
    fun register(owner: Any) {
        owners.addIfAbsent(owner)
    }

    /** Adds the owner and hands it the current level and counts at once. */
    @JvmStatic
    fun addOwner(owner: Any) {
        register(owner)
        if (owner is StateListener) owner.onLevelChanged(level)
        if (owner is ByteCountListener) owner.updateByteCount(totalIn, totalOut, 0, 0)
    }

    @JvmStatic
    fun removeOwner(owner: Any) {
        owners.remove(owner)
    }

    /** Drops an owner whose lifecycle has ended; a live owner stays registered. */
    @JvmStatic
    fun refreshOwner(owner: Any) {
        if (owner is LifecycleOwner && owner.lifecycle.currentState == Lifecycle.State.DESTROYED) owners.remove(owner)
    }

    @JvmStatic
    fun updateStateString(state: String, msg: String, resId: Int, level: ConnectionState) {
        stateResId = resId
        this.level = level
        for (owner in owners) if (owner is StateListener) owner.onLevelChanged(level)
    }

    @JvmStatic
    fun updateByteCount(totalIn: Long, totalOut: Long) {
        val diffIn = totalIn - this.totalIn
        val diffOut = totalOut - this.totalOut
        this.totalIn = totalIn
        this.totalOut = totalOut
        for (owner in owners) if (owner is ByteCountListener) owner.updateByteCount(totalIn, totalOut, diffIn, diffOut)
    }
}
