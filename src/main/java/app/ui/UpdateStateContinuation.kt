/*
 * Updates the main screen for a new VPN connection state and runs as a coroutine body. Connected
 * shows the disconnect controls and the original and new IPs with the server's flag. It shows the
 * time-limit widgets only for limited servers when full features are not owned. Disconnected
 * resets through setUiDisconnected, and an outdated certificate resets the same way, then asks the
 * user to update in a dialog that cannot be cancelled. Other states leave the UI unchanged, and
 * the connected and certificate branches check that the fragment is attached before using its
 * context.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.brilelin.helpers.PurchasesManager
import com.brilelin.vpnz.R
import com.brilelin.vpnz.fragments.MainFragment
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import storage.AppPreferences
import common.DialogClickListener
import logging.Logger.tree as DebugLog
import kotlinx.coroutines.CoroutineScope
import vpn.ConnectionState
import vpn.ConnectionUi

class UpdateStateContinuation(private val state: ConnectionState, private val fragment: MainFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Unlisted states do nothing.
        when (state) {
            ConnectionState.LEVEL_CONNECTED -> {
                DebugLog.d("setUIToConnected")
                // Skipped when the fragment is detached, since requireContext and the resources
                // below need an attached fragment.
                if (fragment.isAdded) {
                    ConnectionUi.onConnected(fragment)
                    // A missing service or server makes this null == 0, which is false, so the
                    // time-limit widgets show unless full features are owned.
                    val hasNoTimeLimit = fragment.vpnService?.server?.freeConnectDuration == 0
                    if (!hasNoTimeLimit && !PurchasesManager.getInstance().hasFullFeatures()) {
                        fragment.binding.connectingProgressBar.visibility = View.VISIBLE
                        // Made determinate so the bar shows a progress value instead of animating
                        // indefinitely.
                        fragment.binding.connectingProgressBar.isIndeterminate = false
                        fragment.binding.moreTime.visibility = View.VISIBLE
                        fragment.binding.timeLeft.visibility = View.VISIBLE
                    } else {
                        // With an unlimited server or full features, the time-limit widgets are
                        // removed from the layout entirely.
                        fragment.binding.connectingProgressBar.visibility = View.GONE
                        fragment.binding.moreTime.visibility = View.GONE
                        fragment.binding.timeLeft.visibility = View.GONE
                    }
                    // Swaps the connect controls for the disconnect container.
                    fragment.binding.connectPrompt.visibility = View.GONE
                    fragment.binding.connectContainer.visibility = View.GONE
                    fragment.binding.disconnectContainer.visibility = View.VISIBLE
                    val resources = fragment.resources
                    fragment.binding.connectLayout.setBackgroundColor(
                        if (Build.VERSION.SDK_INT >= 23) {
                            resources.getColor(R.color.accent, null)
                        } else {
                            resources.getColor(R.color.accent)
                        }
                    )
                    // Shows the stored original_ip preference, passing null to the format when it
                    // is unset.
                    fragment.binding.originalIP.text =
                        fragment.getString(R.string.original_ip, AppPreferences.getPreferences().getString("original_ip", null))
                    // Null when the service or server is missing.
                    fragment.binding.newIP.text =
                        fragment.getString(R.string.new_ip, fragment.vpnService?.server?.ip)
                    // Flag icon for the server, or null when there is no server or no flag
                    // drawable.
                    val flagIcon: BitmapDrawable? = fragment.vpnService?.server?.let { server ->
                        val context = fragment.requireContext()
                        val icon = IconicsDrawable(fragment.requireContext(), FontAwesome.Icon.faw_bolt)
                        // The accent-tinted, 24 dp bolt icon is passed to getFlagDrawable along
                        // with the context.
                        icon.apply(AccentColorApplier(fragment))
                        val flagDrawable = server.getFlagDrawable(context, icon)
                        if (flagDrawable != null) {
                            val scaleContext = fragment.requireContext()
                            // Scales the flag to 24 by 20 dp in pixels without filtering; for
                            // example, a density of 2.0 gives 48 by 40 px.
                            val bitmap = Bitmap.createScaledBitmap(
                                (flagDrawable as BitmapDrawable).bitmap,
                                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, scaleContext.resources.displayMetrics).toInt(),
                                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, scaleContext.resources.displayMetrics).toInt(),
                                false
                            )
                            BitmapDrawable(scaleContext.resources, bitmap)
                        } else {
                            null
                        }
                    }
                    // Places the flag at the end side of the new IP text; a null flag clears any
                    // earlier one.
                    fragment.binding.newIP.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, flagIcon, null)
                }
            }
            ConnectionState.LEVEL_DISCONNECTED -> {
                fragment.setUiDisconnected()
            }
            // Resets the UI first, then, when attached, shows a dialog that must be answered with a
            // button.
            ConnectionState.LEVEL_CERTIFICATE_OUTDATED -> {
                // Resets first so the UI shows disconnected even when no dialog can be shown.
                fragment.setUiDisconnected()
                // Ends invoke when the fragment is detached, as the dialog needs the fragment's
                // context.
                if (!fragment.isAdded) return
                val context = fragment.requireContext()
                val dialog = AlertDialog.Builder(context).apply {
                    setTitle(R.string.disconnect_alert_title)
                    setMessage(R.string.certificate_outdated_update_prompt)
                    setCancelable(false)
                    setPositiveButton(android.R.string.ok, DialogClickListener(0, context))
                    // A null listener makes Cancel only dismiss the dialog.
                    setNegativeButton(android.R.string.cancel, null)
                }
                dialog.show()
            }
            else -> {}
        }
    }
}
