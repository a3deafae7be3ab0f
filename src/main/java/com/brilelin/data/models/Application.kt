package com.brilelin.data.models

import android.graphics.drawable.Drawable

/**
 * An installed app that may use the network. Inactive apps are kept out of the VPN.
 */
class Application(val name: String, val packageName: String, val icon: Drawable)
{
	var isActive: Boolean = true
}
