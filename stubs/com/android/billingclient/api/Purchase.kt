// Stand-in for Play Billing's Purchase (the billing library can't be had here): a purchase as the store
// reports it, in its JSON form. The app's billing code reads the parsed JSON as field c.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String) {
    @JvmField
    val c = JSONObject(originalJson)

    val purchaseToken: String
        get() = c.optString("token", c.optString("purchaseToken"))

    val isAcknowledged: Boolean
        get() = c.optBoolean("acknowledged")
}
