/*
 * Starts the app or its VPN after boot or after this package is replaced, based on stored
 * preferences. With "auto_start" set it opens MainActivity. Otherwise, the VPN starts only on a
 * television UI mode with "auto_connect" set, through startVPNIntent, which reports start failures
 * to CrashReporter.
 */
package com.brilelin.vpnz.services

import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build

import androidx.core.content.ContextCompat

import com.brilelin.vpnz.activities.MainActivity

import reporting.CrashReporter

import storage.AppPreferences.getPreferences as preferences

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent gives a null action, which matches neither broadcast, so nothing happens.
        val action = intent?.action
        if (Intent.ACTION_MY_PACKAGE_REPLACED == action
            || action == Intent.ACTION_BOOT_COMPLETED
        ) {
            if (preferences().getBoolean("auto_start", false)) {
                context.startActivity(Intent(context, MainActivity::class.java).apply {
                    // A receiver's context is not an Activity, so the new-task flag is required.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            } else {
                // A null manager makes the mode check false, so no connection starts.
                val uimanager = ContextCompat.getSystemService(context, UiModeManager::class.java)
                // Auto-connect on boot is only done on TV devices
                if (uimanager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
                    if (preferences().getBoolean("auto_connect", false)) {
                        startVPNIntent(context)
                    }
                }
            }
        }
    }

    private fun startVPNIntent(context: Context) {
        CrashReporter.getInstance().log("startVPNIntent")
        val intent = Intent(context, VPNService::class.java)
        intent.action = "start_vpn"
        intent.putExtra("is_auto_connect", true)
        try {
            // From API 26, a service started from the background must go through
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, intent)
            } else {
                context.startService(intent)
            }
        } catch (e: Exception) {
            CrashReporter.getInstance().recordException(e, mapOf("message" to "startVPNIntent failed"))
            e.printStackTrace()
        }
    }
}
