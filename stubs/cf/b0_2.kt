// Stand-in for Play Billing's internal usage logger under the scrambled name the app's billing code uses
// (the billing library can't be had here): U0 records why a purchase flow failed to launch.
package cf

import android.util.Log
import y2.g_2

object b0_2 {
    fun U0(reason: Int, operation: Int, result: g_2) {
        Log.w("BillingClient", "Operation $operation failed (reason $reason): code ${result.a}, ${result.b}")
    }
}
