// Stand-in for Play Billing's client implementation (BillingClientImpl) under the scrambled names the
// app's billing code uses (the billing library can't be had here). It connects at once and answers
// unpaid: nothing is on sale and nothing has been bought until a test calls offer(..) or purchase(..).
package y2

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.shortcuts.AcknowledgePurchaseListener
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import org.json.JSONObject
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.Future

class b_2(context: Context, private val purchasesListener: e_2, enablePendingPurchases: Boolean) : a9.a_2() {
    /** Library version sent with a purchase. */
    val d = "stand-in"
    val e = Handler(Looper.getMainLooper())
    val g: Context = context.applicationContext ?: context

    // What this client supports: j subscriptions, l extra purchase params, m acknowledging, n offer
    // tokens, o package names, p several items, q ProductDetails, r-t pending purchases, u alternative
    // billing (not supported).
    val j = true
    val l = true
    val m = true
    val n = true
    val o = true
    val p = true
    val q = true
    val r = true
    val s = enablePendingPurchases
    val t = enablePendingPurchases
    val u = false

    @Volatile
    private var connected = false

    override fun H() = connected

    override fun Z(listener: m_2) {
        connected = true
        latest = this
        e.post { listener.a(z_2.i) }
    }

    fun e0() = e

    fun g0() = if (connected) z_2.i else z_2.j

    /** Tells the purchases listener that a purchase flow failed. */
    fun f0(result: g_2) {
        e.post { purchasesListener.b(result, null) }
    }

    /** Runs the task in the background; when it is not done in time, cancels it and runs onTimeout. */
    fun i0(task: Callable<*>, timeout: Long, onTimeout: Runnable?, handler: Handler?): Future<*>? {
        val future = executor.submit(task)
        handler?.postDelayed({
            if (!future.isDone) {
                future.cancel(true)
                onTimeout?.run()
            }
        }, timeout * 95 / 100)
        return future
    }

    /** The store's answer to a purchase request: the purchase screen for a product on sale. */
    internal fun buyIntent(productId: String, productType: String): Bundle = Bundle().apply {
        if (products.none { it.c == productId && it.d == productType }) {
            putInt("RESPONSE_CODE", 4)
            putString("DEBUG_MESSAGE", "Item is not available for purchase.")
        } else {
            putInt("RESPONSE_CODE", 0)
            putParcelable("BUY_INTENT", PendingIntent.getActivity(g, 0, Intent(g, ProxyBillingActivity::class.java), PendingIntent.FLAG_IMMUTABLE))
        }
    }

    internal fun acknowledge(token: String?): g_2 {
        val index = purchases.indexOfFirst { it.purchaseToken == token }
        if (index < 0) return g_2(8, "Item is not owned by the user.")
        purchases[index] = Purchase(JSONObject(purchases[index].originalJson).put("acknowledged", true).toString())
        return z_2.i
    }

    companion object {
        private val executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        internal val products = CopyOnWriteArrayList<h_2>()
        internal val purchases = CopyOnWriteArrayList<Purchase>()

        @Volatile
        private var latest: b_2? = null

        /** For tests: puts a product on sale. */
        @JvmStatic
        fun offer(product: h_2) {
            products += product
        }

        /** For tests: the user completes a purchase; the connected client hears of it. */
        @JvmStatic
        fun purchase(purchase: Purchase) {
            purchases += purchase
            latest?.let { client -> client.e.post { client.purchasesListener.b(z_2.i, listOf(purchase)) } }
        }

        /** For tests: empties the store and forgets the client. */
        @JvmStatic
        fun clear() {
            products.clear()
            purchases.clear()
            latest = null
        }
    }
}

/** Background task: kind 1 acknowledges a purchase (params a_2), kind 0 lists the purchases of a type. */
class u_2(private val client: b_2, private val params: Any, private val listener: Any, private val kind: Int) : Callable<Any?> {
    override fun call(): Any? {
        if (kind == 1) {
            val result = client.acknowledge((params as a_2).a)
            client.e.post { (listener as AcknowledgePurchaseListener).a(result) }
        } else {
            (listener as d_2).a(z_2.i, if (params == "subs") b_2.purchases.toList() else emptyList())
        }
        return null
    }
}

/** Background task: the products asked for that are on sale. */
class c0(private val client: b_2, private val params: n_2, private val listener: c_2) : Callable<Any?> {
    override fun call(): Any? {
        listener.a(z_2.i, b_2.products.filter { product -> params.a.any { it.a == product.c && it.b == product.d } })
        return null
    }
}

/** Background task: asks the store for the purchase screen of a product. */
class p_2(
    private val client: b_2,
    private val apiVersion: Int,
    private val productId: String,
    private val productType: String,
    private val params: f,
    private val extras: Bundle
) : Callable<Bundle> {
    override fun call() = client.buyIntent(productId, productType)
}

/** Background task: asks the store for the purchase screen of a product, without extra params. */
class q(private val client: b_2, private val productId: String, private val productType: String) : Callable<Bundle> {
    override fun call() = client.buyIntent(productId, productType)
}
