package com.brilelin.data.models

/**
 * The API's verdict on a subscription purchase: status true when it is paid, for productId.
 */
data class CheckPurchaseResponse(val status: Boolean = false, val productId: String = "")
