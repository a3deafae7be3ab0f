/*
 * Shows a blocking alert asking the user to update the store app, with a button that opens the
 * app-market selector and one that closes the activity. Each call creates and shows a fresh dialog
 * and returns it.
 */
package com.brilelin.vpnz.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.brilelin.vpnz.R

class OutdatedPlayStoreDialog(private val fragment: MainFragment) :
    Function0<AlertDialog> {

    override fun invoke(): AlertDialog {

        val activity = fragment.requireActivity()

        val dialog = AlertDialog.Builder(activity).apply {
            setTitle(R.string.play_store_outdated)
            setMessage(R.string.update_play_store)
            setCancelable(false)
            setPositiveButton(R.string.open_play_store) { _, _ ->
                try {
                    // A missing market handler raises an exception that is swallowed, so the
                    // button then only dismisses the dialog.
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
