/*
 * Shows a blocking alert saying Play services are unavailable. The user can open the app-market
 * selector or close the hosting activity. Invoking it shows a new dialog at once and returns it,
 * already visible, to the caller.
 */
package com.brilelin.vpnz.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.brilelin.vpnz.R

class PlayServicesUnavailableDialog(private val fragment: MainFragment) :
    Function0<AlertDialog> {

    override fun invoke(): AlertDialog {

        val activity = fragment.requireActivity()

        val dialog = AlertDialog.Builder(activity).apply {
            setTitle(R.string.play_services_unavailable)
            setMessage(R.string.play_services_unavailable_message)
            setCancelable(false)
            setPositiveButton(R.string.open_play_store) { _, _ ->
                try {
                    // When nothing can handle the market category, the thrown exception is caught
                    // and no further action is taken.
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
