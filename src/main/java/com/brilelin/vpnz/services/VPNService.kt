/*
 * Hands every client the same LocalBinder, created once with the service, whatever the bind
 * intent.
 */
package com.brilelin.vpnz.services

import android.content.Intent
import android.os.IBinder

import app.core.BaseVPNService

import com.brilelin.vpnz.activities.MainActivity

class VPNService : BaseVPNService<MainActivity>() {
    val binder = LocalBinder()
    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }
}
