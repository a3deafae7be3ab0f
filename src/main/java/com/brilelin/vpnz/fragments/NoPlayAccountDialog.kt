/*
 * Shows a non-cancelable alert saying no store account is present. The user can only open the
 * app-market selector or close the hosting activity. Each invoke builds a new dialog, shows it,
 * and returns the visible instance.
 */
package com.brilelin.vpnz.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.brilelin.vpnz.R

class NoPlayAccountDialog(private val fragment: MainFragment) :
    Function0<AlertDialog> {

    override fun invoke(): AlertDialog {

        val activity = fragment.requireActivity()

        val dialog = AlertDialog.Builder(activity).apply {
            setTitle(R.string.play_store_no_account)
            setMessage(R.string.play_store_no_account_message)

            setCancelable(false)

            setPositiveButton(R.string.open_play_store) { _, _ ->
                try {
                    // If no app handles the market category, the exception is caught and nothing
                    // more happens.
                    activity.startActivity(
                        Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MARKET)
                    )
                } catch (ignored: ActivityNotFoundException) {
                }
            }
            // Ending the activity is the only way out besides opening the store, because back and
            // outside taps cannot dismiss the dialog.
            setNegativeButton(R.string.close_app) { _, _ ->
                activity.finish()
            }
        }.show()

        return dialog
    }
}
