// Stand-in for Play Billing's deprecated SkuDetails (the billing library can't be had here). The app's
// purchase flow only sells ProductDetails, so its list of SkuDetails is always empty.
package com.android.billingclient.api

class SkuDetails private constructor()
