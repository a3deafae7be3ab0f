package app.shortcuts

import y2.g_2

/**
 * Hears the billing client's answer to a purchase acknowledgement (a = the result).
 */
fun interface AcknowledgePurchaseListener {
    fun a(result: g_2)
}
