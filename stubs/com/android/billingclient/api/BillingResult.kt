// Stand-in for Play Billing's BillingResult (the billing library can't be had here); the app's billing
// code also names it y2.g_2. Fields: a = response code (0 OK), b = debug message.
package com.android.billingclient.api

class BillingResult @JvmOverloads constructor(var a: Int = 0, var b: String? = "")
