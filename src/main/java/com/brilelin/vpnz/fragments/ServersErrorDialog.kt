/*
 * Shows a non-cancelable error alert for a failed server refresh. Its Retry button runs
 * RefreshServersAction, which restarts the refresh through the view model, while Cancel just
 * closes the alert.
 */
package com.brilelin.vpnz.fragments

import androidx.appcompat.app.AlertDialog
import com.brilelin.vpnz.R

class ServersErrorDialog(private val fragment: MainFragment) :
    Function0<AlertDialog> {

    override fun invoke(): AlertDialog {

        // The action is created before the dialog so that the Retry listener can capture it.
        val action = RefreshServersAction(fragment)

        val dialog = AlertDialog.Builder(fragment.requireActivity()).apply {
            setTitle(R.string.error)
            setMessage(R.string.refresh_servers_error)
            setCancelable(false)

            setPositiveButton(R.string.retry) { _, _ ->
                action.invoke()
            }

            // A null listener means Cancel only dismisses the dialog.
            setNegativeButton(android.R.string.cancel, null)
        }.show()

        return dialog
    }
}
