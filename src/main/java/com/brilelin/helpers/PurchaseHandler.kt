/*
 * Waits until PurchasesManager reports a billing connection, then hands the stored purchase and
 * listener to acknowledgePurchase.
 */
package com.brilelin.helpers

import app.shortcuts.AcknowledgePurchaseListener
import com.android.billingclient.api.Purchase

class PurchaseHandler(
    val manager: PurchasesManager,
    val purchase: Purchase,
    val listener: AcknowledgePurchaseListener
): PurchasesManager.ConnectionCallback() {
    override fun onConnected(purchaseManager: PurchasesManager) {
        manager.acknowledgePurchase(purchase, listener)
    }
}
