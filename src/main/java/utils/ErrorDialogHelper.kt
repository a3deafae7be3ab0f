package utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.brilelin.vpnz.R

/**
 * The generic error dialog. With Option.REFRESH it offers a Refresh button that runs onRefresh.
 * Nothing is shown, and null is returned, while the activity is finishing.
 */
object ErrorDialogHelper {
    enum class Option { REFRESH }

    fun show(activity: Activity, option: Option? = null, onRefresh: () -> Unit = {}): AlertDialog? =
        build(activity, R.string.unknown_error, option, onRefresh)

    /** The servers screen's dialog for a list that could not be loaded. */
    fun showCommonError(activity: Activity): AlertDialog? = build(activity, R.string.refresh_servers_error, null) {}

    private fun build(activity: Activity, message: Int, option: Option?, onRefresh: () -> Unit): AlertDialog? {
        if (activity.isFinishing) return null
        return AlertDialog.Builder(activity)
            .setIcon(R.drawable.ic_warning)
            .setTitle(R.string.error)
            .setMessage(message)
            .apply {
                if (option == Option.REFRESH) {
                    setPositiveButton(R.string.refresh) { _, _ -> onRefresh() }
                    setNegativeButton(R.string.close, null)
                } else {
                    setPositiveButton(android.R.string.ok, null)
                }
            }
            .show()
    }
}
