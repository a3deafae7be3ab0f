/*
 * Shows a non-cancelable alert about outdated Play services. It offers the app-market selector so
 * the user can update, or ends the hosting activity. The dialog is built, shown and returned on
 * every invoke, so repeated calls stack separate dialogs.
 */
package com.brilelin.vpnz.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.brilelin.vpnz.R

class PlayServicesOutdatedDialog(private val fragment: MainFragment) :
    Function0<AlertDialog> {

    override fun invoke(): AlertDialog {

        val activity = fragment.requireActivity()

        val dialog = AlertDialog.Builder(activity).apply {
            setTitle(R.string.play_services_outdated)
            setMessage(R.string.play_services_outdated_message)
            setCancelable(false)
            setPositiveButton(R.string.open_play_store) { _, _ ->
                try {
                    // The exception from a device with no market handler is caught and ignored.
                    activity.startActivity(
                        Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MARKET)
                    )
                } catch (ignored: ActivityNotFoundException) {
                }
            }
            setNegativeButton(R.string.close_app) { _, _ ->
                activity.finish()
            }
        }.show()

        return dialog
    }
}
