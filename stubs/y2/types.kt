// Stand-in for Play Billing's internal types under the scrambled names the app's billing code uses (the
// billing library can't be had here): listeners, parameters, results and result codes. The store
// answers unpaid: it sells and holds nothing until a test puts products or a purchase in (see b_2).
package y2

import app.shortcuts.AcknowledgePurchaseListener
import com.android.billingclient.api.Purchase
import com.google.android.gms.internal.play_billing.b_2 as EmptyList
import kotlinx.coroutines.CompletableDeferred

typealias g_2 = com.android.billingclient.api.BillingResult
typealias h_2 = com.android.billingclient.api.ProductDetails

/** PurchasesUpdatedListener. */
interface e_2 {
    fun b(result: g_2, purchases: List<Purchase>?)
}

/** BillingClientStateListener: a = setup finished, c = service disconnected. */
interface m_2 {
    fun a(result: g_2)

    fun c()
}

/** The result codes the client answers with. */
object z_2 {
    val b = g_2(-2, "Client does not support acknowledging purchases.")
    val e = g_2(5, "Invalid product type.")
    val f = g_2(-2, "Client does not support extra params.")
    val g = g_2(5, "Invalid purchase token.")
    val i = g_2(0, "")
    val j = g_2(-1, "Service connection is disconnected.")
    val k = g_2(-3, "Timeout communicating with service.")
    val l = g_2(-2, "Client does not support subscriptions.")
    val m = g_2(-2, "Client does not support multi-item purchases.")
    val n = g_2(-2, "Client does not support offer id tokens.")
    val o = g_2(-2, "Client does not support ProductDetails.")
}

/** AcknowledgePurchaseParams: a = purchase token. */
class a_2 {
    var a: String? = null
}

/** BillingFlowParams. */
class f {
    var a = false
    var b: String? = null
    var c: String? = null
    var d = b_2()
    var e: List<*> = emptyList<Any>()
    var f = ArrayList<com.android.billingclient.api.SkuDetails>()
    var g = false

    /** ProductDetailsParams: a = product, b = offer token. */
    class a_2(builder: a_3) {
        val a: h_2 = builder.a!!
        val b: String = builder.b!!

        class a_3 {
            var a: h_2? = null
            var b: String? = null
        }
    }

    /** SubscriptionUpdateParams: a = old token, b = original external transaction id, c = replacement mode. */
    class b_2 {
        var a: String? = null
        var b: String? = null
        var c = 0
    }
}

/** QueryProductDetailsParams: a = the products asked for. */
class n_2(builder: a_2) {
    val a: List<b_2> = builder.a

    class a_2 {
        var a: List<b_2> = emptyList()
    }

    /** A product asked for: a = id, b = type. */
    class b_2(builder: a_2) {
        val a: String = builder.a!!
        val b: String = builder.b ?: throw IllegalArgumentException("Product type must be provided.")

        class a_2 {
            var a: String? = null
            var b: String? = null
        }
    }
}

/** ProductDetailsResult. */
class j_2(val a: g_2, val b: List<h_2>?)

/** PurchasesResult. */
class l_2(val a: g_2, val b: List<Purchase>)

/** ProductDetailsResponseListener that completes the query's deferred result. */
class c_2(private val result: CompletableDeferred<j_2>) {
    fun a(billingResult: g_2, products: List<h_2>) {
        result.complete(j_2(billingResult, products))
    }
}

/** PurchasesResponseListener that completes the query's deferred result. */
class d_2(private val result: CompletableDeferred<l_2>) {
    fun a(billingResult: g_2, purchases: List<Purchase>) {
        result.complete(l_2(billingResult, purchases))
    }
}

/** Answers an acknowledgement that timed out. */
class o_2(private val kind: Int, private val listener: AcknowledgePurchaseListener) : Runnable {
    override fun run() = listener.a(z_2.k)
}

/** Answers a purchases query that timed out. */
class r_2(private val kind: Int, private val listener: d_2) : Runnable {
    override fun run() = listener.a(z_2.k, EmptyList.f)
}

/** Answers a product query that timed out. */
class d0_2(private val kind: Int, private val listener: c_2) : Runnable {
    override fun run() = listener.a(z_2.k, ArrayList())
}
