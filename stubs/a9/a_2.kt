// Stand-in for Play Billing's BillingClient under the scrambled name the app's billing code uses (the
// billing library can't be had here): H() = isReady, Z(listener) = startConnection. y2.b_2 is the client.
package a9

import y2.m_2

abstract class a_2 {
    abstract fun H(): Boolean

    abstract fun Z(listener: m_2)
}
