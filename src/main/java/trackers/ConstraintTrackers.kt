/*
 * Builds the two broadcast-driven trackers. The storage one derives its state from the intent's
 * action. The network one ignores the intent and asks ConnectivityManager again on each broadcast
 * and on each readState call.
 */
package trackers

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import constraints.NetworkState

/**
 * The trackers behind the work constraint controllers.
 */
object ConstraintTrackers {
    const val TAG = "ConstraintTracker"

    /**
     * Storage is low from a "storage low" broadcast until a "storage ok" one.
     */
    fun storageNotLow(context: Context) = SystemStateTracker(
        context,
        IntentFilter().apply {
            // A missing sticky intent counts as not low, since null is not the low action.
            addAction(Intent.ACTION_DEVICE_STORAGE_LOW)
            addAction(Intent.ACTION_DEVICE_STORAGE_OK)
        }
    ) { intent -> intent?.action != Intent.ACTION_DEVICE_STORAGE_LOW }

    @Suppress("DEPRECATION")
    fun networkState(context: Context) =
        SystemStateTracker(context, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)) {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network, capabilities are null and isValidated becomes false; a null
            // activeNetworkInfo likewise gives not connected but not roaming.
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            NetworkState(
                isConnected = manager.activeNetworkInfo?.isConnected == true,
                isValidated = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true,
                isMetered = manager.isActiveNetworkMetered,
                isNotRoaming = manager.activeNetworkInfo?.isRoaming != true,
            )
        }
}
