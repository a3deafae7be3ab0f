/*
 * Handles the disconnect action sent from a notification by asking the running VPN service to end
 * the connection.
 */
package com.brilelin.vpnz.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.core.BaseVPNService

/**
 * Handles the notifications' action buttons: "disconnect" ends the running connection.
 */
class NotificationActionBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // Any other action, a null intent or no live service instance does nothing, as the ?. call
        // skips disconnect.
        if (intent?.action == ACTION_DISCONNECT) BaseVPNService.instance?.disconnect()
    }

    companion object {
        const val ACTION_DISCONNECT = "com.brilelin.vpnz.DISCONNECT"
    }
}
