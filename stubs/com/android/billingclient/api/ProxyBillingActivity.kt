// Stand-in for Play Billing's ProxyBillingActivity (the billing library can't be had here). The real
// one hosts the store's purchase screen; there is no store here, so nothing is bought and it closes.
// A purchase only happens through y2.b_2.purchase, which tests call.
package com.android.billingclient.api

import android.app.Activity
import android.os.Bundle

class ProxyBillingActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
