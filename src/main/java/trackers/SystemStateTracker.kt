package trackers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 * Tracks a state that the system announces by broadcast. stateOf reads the state from the last
 * matching sticky broadcast (null when there is none) and from each new one.
 */
class SystemStateTracker<T>(
    private val context: Context,
    private val filter: IntentFilter,
    private val stateOf: (Intent?) -> T,
) : ConstraintTracker<T>() {
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = updateState(stateOf(intent))
    }

    override fun readState(): T = stateOf(register(null))

    override fun startTracking() {
        register(receiver)
    }

    override fun stopTracking() = context.unregisterReceiver(receiver)

    private fun register(receiver: BroadcastReceiver?): Intent? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
}
