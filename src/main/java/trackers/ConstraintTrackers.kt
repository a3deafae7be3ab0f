package trackers

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.PowerManager
import constraints.NetworkState

/**
 * The trackers behind the work constraint controllers.
 */
object ConstraintTrackers {
    const val TAG = "ConstraintTracker"

    /**
     * Low below 15 % while not charging; with no battery broadcast the battery counts as fine.
     */
    fun batteryNotLow(context: Context) =
        SystemStateTracker(context, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) { intent ->
            if (intent == null) return@SystemStateTracker true
            val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            status == BatteryManager.BATTERY_STATUS_CHARGING || scale <= 0 || level * 100 > scale * 15
        }

    /**
     * Storage is low from a "storage low" broadcast until a "storage ok" one.
     */
    fun storageNotLow(context: Context) = SystemStateTracker(
        context,
        IntentFilter().apply {
            addAction(Intent.ACTION_DEVICE_STORAGE_LOW)
            addAction(Intent.ACTION_DEVICE_STORAGE_OK)
        }
    ) { intent -> intent?.action != Intent.ACTION_DEVICE_STORAGE_LOW }

    fun deviceIdle(context: Context) =
        SystemStateTracker(context, IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)) {
            (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isDeviceIdleMode
        }

    @Suppress("DEPRECATION")
    fun networkState(context: Context) =
        SystemStateTracker(context, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            NetworkState(
                isConnected = manager.activeNetworkInfo?.isConnected == true,
                isValidated = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true,
                isMetered = manager.isActiveNetworkMetered,
            )
        }
}
