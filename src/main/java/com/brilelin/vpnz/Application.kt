/*
 * Extends CoreApplication for MainActivity and initializes the ads helper right after the base
 * startup finishes.
 */
package com.brilelin.vpnz

import app.core.CoreApplication
import com.brilelin.helpers.AdsManager
import com.brilelin.vpnz.activities.MainActivity

class Application: CoreApplication<MainActivity>() {
    override fun onCreate() {
        super.onCreate()

        AdsManager.AdsHelper.initialize(this)
    }
}
