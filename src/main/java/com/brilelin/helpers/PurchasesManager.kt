/*
 * Keeps one shared billing client and routes every request through it: acknowledging a purchase,
 * loading subscription products, reading owned subscriptions and starting the purchase screen.
 * Each request first checks client.H(). When that returns false, the request stores a callback in
 * pendingConnectionCallback, calls client.Z(this) and returns. a() runs that stored callback when
 * it receives result code 0. Product and purchase queries run in coroutines that wait on a
 * CompletableDeferred and report on the main dispatcher. Purchase updates reach b() and go to the
 * callback set by the last launchBillingFlow. currentSubs mirrors the "current_subs" preference
 * and drives hasFullFeatures.
 */
package com.brilelin.helpers

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.LifecycleCoroutineScope
import cf.b0_2
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.internal.play_billing.zzu
import app.shortcuts.AcknowledgePurchaseListener
import storage.AppPreferences
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import y2.c0
import y2.d0_2
import y2.f
import y2.g_2
import y2.h_2
import y2.m_2
import y2.n_2
import y2.o_2
import y2.p_2
import y2.q
import y2.r_2
import y2.u_2
import y2.z_2
import java.util.Arrays
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Class that wraps the billing client and makes it easy to work with.
 */
class PurchasesManager : y2.e_2, m_2 {

    /**
     * Only initialize assigns this. Any request made before initialize throws
     * UninitializedPropertyAccessException when it reads client. Each later initialize that finds
     * client.H() false replaces the client with a new y2.b_2.
     */
    lateinit var client: a9.a_2 private set

    /**
     * This is a single slot, so a newly parked request replaces an older one that has not run yet.
     * Nothing clears the slot after it runs, so every later code-0 result in a() invokes the same
     * callback again.
     */
    private var pendingConnectionCallback: ConnectionCallback? = null
    /**
     * Results are delivered to whatever this field holds at delivery time, not to the callback
     * passed with that query. Two overlapping queries therefore both report to the second
     * callback.
     */
    private var productsCallback: ProductDetailsCallback? = null
    /**
     * Only launchBillingFlow sets this. Until then, updates arriving in b() are dropped because of
     * the safe calls.
     */
    private var purchaseCallback: PurchaseCallback? = null

    /**
     * Only a() writes this. It becomes true only on a code-0 result while the client check passes,
     * and false on codes -2 and 3. Other codes leave it unchanged. queryProducts refuses to query
     * while it is false.
     */
    var subscriptionsSupported = false
        private set

    /**
     * Read once, when the singleton is built. The only write in this class is the clear in
     * PurchaseCallback.onNoPurchases, but the setter is public.
     */
    var currentSubs: String? = AppPreferences.getPreferences().getString("current_subs", null)

    /**
     * The match is exact. A null value or any other string, such as "Full_features", gives false.
     */
    val hasFullFeatures: Boolean
        get() = currentSubs == "base_features" || currentSubs == "full_features"

    /**
     * Computes the property afresh on each call, so it follows later changes to currentSubs.
     */
    fun hasFullFeatures() = hasFullFeatures

    /**
     * Private so that instances only come from the companion's instance getter.
     */
    private constructor()

    /**
     * a() calls this for result codes other than 0, -2 and 3. It posts client.Z(this) to the main
     * looper after 10000 ms, so each such failure schedules one more attempt ten seconds later.
     */
    override fun c() {
        Handler(Looper.getMainLooper()).postDelayed({
            client.Z(this@PurchasesManager)
        }, 10000)
    }

    /**
     * When client.H() is false, the work is wrapped in a PurchaseHandler, parked and deferred. The
     * listener is not called in that case. Otherwise at most one of the guard branches below
     * reports a fixed result to the listener. The last branch hands the work to i0 with a 30000 ms
     * limit.
     */
    fun acknowledgePurchase(purchase: Purchase, onAcknowledgePurchaseListener: AcknowledgePurchaseListener) {
        if (!client.H()) {
            pendingConnectionCallback = PurchaseHandler(this, purchase, onAcknowledgePurchaseListener)
            client.Z(this)

            return
        }

        val json = purchase.c
        // Prefers the "token" key and falls back to "purchaseToken". optString yields an empty
        // string when both are missing, and the isEmpty branch below then reports z_2.g.
        val token = json.optString("token", json.optString("purchaseToken"))
        if (token == null) {
            throw IllegalArgumentException("Purchase token must be set")
        }
        val acknowledgeParams = y2.a_2()
        acknowledgeParams.a = token

        // initialize only ever stores a y2.b_2, so this cast holds after initialize. Any other
        // client type would throw ClassCastException here.
        val billingClientImpl = client as y2.b_2
        if (!billingClientImpl.H()) {
            onAcknowledgePurchaseListener.a(z_2.j)
        } else if (TextUtils.isEmpty(acknowledgeParams.a)) {
            zzb.e("BillingClient", "Please provide a valid purchase token.")
            onAcknowledgePurchaseListener.a(z_2.g)
        } else if (!billingClientImpl.m) {
            onAcknowledgePurchaseListener.a(z_2.b)
        } else if (billingClientImpl.i0(
                u_2(billingClientImpl, acknowledgeParams, onAcknowledgePurchaseListener, 1), 30000L,
                o_2(0, onAcknowledgePurchaseListener), billingClientImpl.e0()
            ) == null
        ) {
            // i0 returned null, so the listener receives the result of g0() instead of the
            // scheduled work.
            onAcknowledgePurchaseListener.a(billingClientImpl.g0())
        }
    }

    /**
     * Code 0 with a null or empty list ends in onNoPurchases, which clears the stored
     * "current_subs" under the default implementation. Otherwise each purchase goes to onPurchase
     * in list order. Code 1 reports nothing. Every other code also ends in onNoPurchases, so a
     * failed update clears the stored subscription too.
     */
    override fun b(result: g_2, list: List<Purchase>?) {
        when (result.a) {
            0 -> {
                if (list == null || list.isEmpty()) {
                    purchaseCallback?.onNoPurchases()
                } else {
                    list.forEach {
                        purchaseCallback?.onPurchase(this, it)
                    }
                }
            }

            1 -> {
                /* Canceled by the user, nothing to report */
            }

            else -> {
                purchaseCallback?.onNoPurchases()
            }
        }
    }

    /**
     * Returns silently, without any callback, when either the product or the offer is null. On
     * success only the purchase screen starts and later outcomes arrive through b(). Any non-zero
     * result from the flow ends with callback.onFlowFinished.
     */
    fun launchBillingFlow(
        activity: Activity,
        productDetails: h_2?,
        offerDetails: ProductDetails.SubscriptionOfferDetails?,
        callback: PurchaseCallback
    ) {
        if (productDetails == null || offerDetails == null) {
            return
        }

        // Set before the connection check, so updates arriving in b() reach this callback even
        // when the launch itself is deferred.
        purchaseCallback = callback

        if (!client.H()) {
            pendingConnectionCallback = object : ConnectionCallback() {
                override fun onConnected(purchaseManager: PurchasesManager) {
                    // Reads the field when the connection arrives rather than the captured
                    // argument, so a launch made in between supplies the callback used here.
                    launchBillingFlow(activity, productDetails, offerDetails, purchaseCallback!!)
                }
            }
            client.Z(this)

            return
        }

        val productParamsBuilder = f.a_2.a_3()
        productParamsBuilder.a = productDetails
        if (productDetails.a() != null) {
            productParamsBuilder.b = productDetails.a().a
        }
        // This overwrites the token taken from productDetails.a() two lines above, so the offer
        // passed in always decides the offer token.
        val offerToken = offerDetails.a
        productParamsBuilder.b = offerToken
        if (productParamsBuilder.a == null) {
            throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.")
        }
        if (offerToken == null) {
            throw NullPointerException("offerToken is required for constructing ProductDetailsParams.")
        }

        // The list always holds exactly one entry. The type loop therefore skips its only index,
        // and the package loop compares the first entry with itself.
        val productParamsList = ArrayList(listOf(f.a_2(productParamsBuilder)))
        val hasProducts = !productParamsList.isEmpty()
        if (!hasProducts) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        val firstParams = productParamsList[0]
        for (i in 0 until productParamsList.size) {
            val params = productParamsList[i]
            if (params == null) {
                throw IllegalArgumentException("ProductDetailsParams cannot be null.")
            }
            if (i != 0) {
                val details = params.a
                if (details.d != firstParams.a.d && details.d != "play_pass_subs") {
                    throw IllegalArgumentException("All products should have same ProductType.")
                }
            }
        }
        val packageName = firstParams.a.b.optString("packageName")
        for (params in productParamsList) {
            if (firstParams.a.d != "play_pass_subs" && params.a.d != "play_pass_subs"
                && packageName != params.a.b.optString("packageName")
            ) {
                throw IllegalArgumentException("All products must have the same package name.")
            }
        }

        val flowParams = f()
        // True whenever the product's JSON has a non-empty "packageName". Every other extra
        // parameter is fixed to null, 0 or false below, so hasExtraParams later equals this flag.
        // For example, a package of "a.b" gives true, which then requires billingClientImpl.l.
        flowParams.a = hasProducts && !productParamsList[0].a.b.optString("packageName").isEmpty()
        flowParams.b = null
        flowParams.c = null
        val hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null))
        val hasExternalTransaction = !TextUtils.isEmpty(null)
        if (hasOldPurchase && hasExternalTransaction) {
            throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }
        val updateParams = f.b_2()
        updateParams.a = null
        updateParams.c = 0
        updateParams.b = null
        flowParams.d = updateParams
        flowParams.f = ArrayList()
        flowParams.g = false
        flowParams.e = zzu.t(productParamsList)

        val billingClientImpl = client as y2.b_2
        // Every early exit passes its result to b0_2.U0 with its own first argument and 2, then to
        // billingClientImpl.f0, and returns it as the block's value. Falling through to the end
        // yields z_2.i.
        val billingResult: g_2 = run flow@{
            if (!billingClientImpl.H()) {
                val result = z_2.j
                b0_2.U0(2, 2, result)
                billingClientImpl.f0(result)
                return@flow result
            }

            // flowParams.f was set to an empty list, so skuDetails is null here and
            // firstProductParams is the single entry built above.
            val skuDetailsList = ArrayList<SkuDetails>()
            skuDetailsList.addAll(flowParams.f)
            val productList = flowParams.e
            val skuIterator = skuDetailsList.iterator()
            val skuDetails: SkuDetails? = if (skuIterator.hasNext()) skuIterator.next() else null
            val productIterator = productList.iterator()
            val firstProductParams = (if (productIterator.hasNext()) productIterator.next() else null) as f.a_2?
            if (skuDetails != null) {
                throw NullPointerException()
            }
            val firstDetails = firstProductParams!!.a
            val productId = firstDetails.c
            val productType = firstDetails.d

            // A "subs" product needs billingClientImpl.j. Without it the flow stops with z_2.l.
            if (productType == "subs" && !billingClientImpl.j) {
                zzb.e("BillingClient", "Current client doesn't support subscriptions.")
                val result = z_2.l
                b0_2.U0(9, 2, result)
                billingClientImpl.f0(result)
                return@flow result
            }

            val hasExtraParams = !(flowParams.b == null && flowParams.c == null && flowParams.d.b == null
                    && flowParams.d.c == 0 && !flowParams.a && !flowParams.g)
            if (hasExtraParams && !billingClientImpl.l) {
                zzb.e("BillingClient", "Current client doesn't support extra params for buy intent.")
                val result = z_2.f
                b0_2.U0(18, 2, result)
                billingClientImpl.f0(result)
                return@flow result
            }
            // The SKU list is empty, so this check passes. The product-list check below then
            // requires billingClientImpl.q.
            if (skuDetailsList.size > 1 && !billingClientImpl.p) {
                zzb.e("BillingClient", "Current client doesn't support multi-item purchases.")
                val result = z_2.m
                b0_2.U0(19, 2, result)
                billingClientImpl.f0(result)
                return@flow result
            }
            if (!productList.isEmpty() && !billingClientImpl.q) {
                zzb.e("BillingClient", "Current client doesn't support purchases with ProductDetails.")
                val result = z_2.o
                b0_2.U0(20, 2, result)
                billingClientImpl.f0(result)
                return@flow result
            }

            val handler = billingClientImpl.e
            val future: Future<*>?
            if (billingClientImpl.l) {
                val bundle = Bundle()
                bundle.putString("playBillingLibraryVersion", billingClientImpl.d)
                val prorationMode = flowParams.d.c
                if (prorationMode != 0) {
                    bundle.putInt("prorationMode", prorationMode)
                }
                if (!TextUtils.isEmpty(flowParams.b)) {
                    bundle.putString("accountId", flowParams.b)
                }
                if (!TextUtils.isEmpty(flowParams.c)) {
                    bundle.putString("obfuscatedProfileId", flowParams.c)
                }
                if (flowParams.g) {
                    bundle.putBoolean("isOfferPersonalizedByDeveloper", true)
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putStringArrayList("skusToReplace", ArrayList(Arrays.asList<String?>(null)))
                }
                if (!TextUtils.isEmpty(flowParams.d.a)) {
                    bundle.putString("oldSkuPurchaseToken", flowParams.d.a)
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("oldSkuPurchaseId", null)
                }
                if (!TextUtils.isEmpty(flowParams.d.b)) {
                    bundle.putString("originalExternalTransactionId", flowParams.d.b)
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("paymentsPurchaseParams", null)
                }
                // Each flag is sent only when both client fields named in its condition are true,
                // except the alternative billing flag, which needs only u.
                if (billingClientImpl.m && billingClientImpl.s) {
                    bundle.putBoolean("enablePendingPurchases", true)
                }
                if (billingClientImpl.r && billingClientImpl.t) {
                    bundle.putBoolean("enablePendingPurchaseForSubscriptions", true)
                }
                if (billingClientImpl.u) {
                    bundle.putBoolean("enableAlternativeBilling", true)
                }

                if (!skuDetailsList.isEmpty()) {
                    val skuDetailsTokens = ArrayList<String>()
                    val detailsIterator = skuDetailsList.iterator()
                    if (detailsIterator.hasNext()) {
                        detailsIterator.next()
                        throw NullPointerException()
                    }
                    if (!skuDetailsTokens.isEmpty()) {
                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                    }
                    if (skuDetailsList.size > 1) {
                        val additionalSkus = ArrayList<String>(skuDetailsList.size - 1)
                        val additionalSkuTypes = ArrayList<String>(skuDetailsList.size - 1)
                        if (1 < skuDetailsList.size) {
                            skuDetailsList[1]
                            throw NullPointerException()
                        }
                        bundle.putStringArrayList("additionalSkus", additionalSkus)
                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                    }
                } else {
                    // With one product, both capacities are 0. The loop adds that product's offer
                    // token, plus its f token and g id when non-empty. It adds nothing to
                    // additionalSkus, because only entries after the first are added, so those
                    // keys stay out of the bundle.
                    val additionalSkus = ArrayList<String>(productList.size - 1)
                    val additionalSkuTypes = ArrayList<String>(productList.size - 1)
                    val skuDetailsTokens = ArrayList<String>()
                    val offerIdTokens = ArrayList<String>()
                    val serializedDocIds = ArrayList<String>()
                    for (i in 0 until productList.size) {
                        val params = productList[i] as f.a_2
                        val details = params.a
                        if (!details.f.isEmpty()) {
                            skuDetailsTokens.add(details.f)
                        }
                        offerIdTokens.add(params.b)
                        val docId = details.g
                        if (!TextUtils.isEmpty(docId)) {
                            serializedDocIds.add(docId)
                        }
                        if (i > 0) {
                            additionalSkus.add((productList[i] as f.a_2).a.c)
                            additionalSkuTypes.add((productList[i] as f.a_2).a.d)
                        }
                    }
                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens)
                    if (!skuDetailsTokens.isEmpty()) {
                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                    }
                    if (!serializedDocIds.isEmpty()) {
                        bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds)
                    }
                    if (!additionalSkus.isEmpty()) {
                        bundle.putStringArrayList("additionalSkus", additionalSkus)
                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                    }
                }

                // This branch always puts SKU_OFFER_ID_TOKEN_LIST, so a product launch here needs
                // billingClientImpl.n. Otherwise it stops with z_2.n.
                if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClientImpl.n) {
                    val result = z_2.n
                    b0_2.U0(21, 2, result)
                    billingClientImpl.f0(result)
                    return@flow result
                }
                if (skuDetails != null) {
                    throw NullPointerException()
                }

                val details = firstProductParams.a
                val hasPackageName: Boolean
                // hasPackageName feeds the choice of apiVersion below.
                if (!TextUtils.isEmpty(details.b.optString("packageName"))) {
                    bundle.putString("skuPackageName", details.b.optString("packageName"))
                    hasPackageName = true
                } else {
                    hasPackageName = false
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("accountName", null)
                }

                // A proxy package named in the activity's intent is forwarded with its version
                // name. If the package is not installed, the version becomes "package not found"
                // and the flow continues.
                val activityIntent = activity.intent
                if (activityIntent == null) {
                    zzb.e("BillingClient", "Activity's intent is null.")
                } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                    val proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE")!!
                    bundle.putString("proxyPackage", proxyPackage)
                    try {
                        bundle.putString(
                            "proxyPackageVersion",
                            billingClientImpl.g.packageManager.getPackageInfo(proxyPackage, 0).versionName
                        )
                    } catch (e: PackageManager.NameNotFoundException) {
                        bundle.putString("proxyPackageVersion", "package not found")
                    }
                }

                // The first matching rule wins. For example, with q true and one product the value
                // is 17 whatever o or m hold, and with q false but o true and a package name it is
                // 15.
                val apiVersion = if (billingClientImpl.q && !productList.isEmpty()) 17
                else if (billingClientImpl.o && hasPackageName) 15
                else if (billingClientImpl.m) 9
                else 6
                future = billingClientImpl.i0(
                    p_2(billingClientImpl, apiVersion, productId, productType, flowParams, bundle),
                    5000L, null, handler
                )
            } else {
                future = billingClientImpl.i0(q(billingClientImpl, productId, productType), 5000L, null, handler)
            }

            try {
                // Blocks the calling thread for up to 5000 ms. If i0 returned null, future!!
                // throws NullPointerException, which the general Exception branch turns into
                // z_2.j.
                val response = future!!.get(5000L, TimeUnit.MILLISECONDS) as Bundle?
                val responseCode = zzb.a(response, "BillingClient")
                val debugMessage = zzb.c(response, "BillingClient")
                if (responseCode != 0) {
                    zzb.e("BillingClient", "Unable to buy item, Error response code: $responseCode")
                    // A non-zero response is returned with its own code and debug message, not
                    // mapped to a fixed z_2 value.
                    val result = g_2()
                    result.a = responseCode
                    result.b = debugMessage
                    b0_2.U0(3, 2, result)
                    billingClientImpl.f0(result)
                    return@flow result
                }
                // Starts ProxyBillingActivity with the PendingIntent found under "BUY_INTENT" in
                // the response.
                val intent = Intent(activity, ProxyBillingActivity::class.java)
                intent.putExtra("BUY_INTENT", response!!.getParcelable<PendingIntent>("BUY_INTENT"))
                activity.startActivity(intent)
            } catch (e: TimeoutException) {
                zzb.f("BillingClient", "Time out while launching billing flow. Try to reconnect", e)
                val result = z_2.k
                b0_2.U0(4, 2, result)
                billingClientImpl.f0(result)
                return@flow result
            } catch (e: CancellationException) {
                zzb.f("BillingClient", "Time out while launching billing flow. Try to reconnect", e)
                val result = z_2.k
                b0_2.U0(4, 2, result)
                billingClientImpl.f0(result)
                return@flow result
            } catch (e: Exception) {
                zzb.f("BillingClient", "Exception while launching billing flow. Try to reconnect", e)
                val result = z_2.j
                b0_2.U0(5, 2, result)
                billingClientImpl.f0(result)
                return@flow result
            }
            z_2.i
        }

        // Only failures end the flow. After a successful start, the callback stays open for
        // updates through b().
        if (billingResult.a != 0) {
            callback.onFlowFinished()
        }
    }

    /**
     * The callback is stored in productsCallback, and replies go to whatever that field holds when
     * they arrive. With subscriptionsSupported false, onProductsUnavailable is called
     * synchronously on the caller's thread. An empty id list throws IllegalArgumentException in
     * the caller. The query itself runs on Dispatchers.Default, and its outcome is delivered on
     * the main dispatcher.
     */
    fun queryProducts(productsIds: List<String>, callback: ProductDetailsCallback) {
        productsCallback = callback

        if (!client.H()) {
            pendingConnectionCallback = object : ConnectionCallback() {
                override fun onConnected(purchaseManager: PurchasesManager) {
                    queryProducts(productsIds, productsCallback!!)
                }
            }
            client.Z(this)
        } else if (!subscriptionsSupported) {
            productsCallback?.onProductsUnavailable()
        } else {
            // Every id is given the type "subs", and the order of the ids is kept.
            val productList = productsIds.map {
                val productBuilder = n_2.b_2.a_2()
                productBuilder.a = it
                productBuilder.b = "subs"
                if (it == null) {
                    throw IllegalArgumentException("Product id must be provided.")
                }
                n_2.b_2(productBuilder)
            }
            val paramsBuilder = n_2.a_2()
            if (productList.isEmpty()) {
                throw IllegalArgumentException("Product list cannot be empty.")
            }
            // Types other than "play_pass_subs" are collected. Every product here is "subs", so
            // the set never holds more than one entry.
            val productTypes = HashSet<String>()
            for (product in productList) {
                if ("play_pass_subs" != product.b) {
                    productTypes.add(product.b)
                }
            }
            if (productTypes.size > 1) {
                throw IllegalArgumentException("All products should be of the same product type.")
            }
            paramsBuilder.a = zzu.t(productList)
            val params = n_2(paramsBuilder)

            // This scope is created fresh and belongs to no lifecycle, so nothing cancels the
            // query if the caller goes away.
            CoroutineScope(Dispatchers.Default).launch {
                val deferred = CompletableDeferred<y2.j_2>(null)
                val listener = y2.c_2(deferred)
                val billingClientImpl = client as y2.b_2
                if (!billingClientImpl.H()) {
                    listener.a(z_2.j, ArrayList())
                } else if (!billingClientImpl.q) {
                    zzb.e("BillingClient", "Querying product details is not supported.")
                    listener.a(z_2.o, ArrayList())
                } else if (billingClientImpl.i0(
                        c0(billingClientImpl, params, listener), 30000L,
                        d0_2(0, listener), billingClientImpl.e0()
                    ) == null
                ) {
                    listener.a(billingClientImpl.g0(), ArrayList())
                }
                // Suspends until something completes the deferred. The guard branches above
                // complete it through the listener with an empty list.
                val productDetailsResult = deferred.await()

                withContext(Dispatchers.Main) {
                    if (productDetailsResult.a.a != 0) {
                        productsCallback?.onProductsError(productDetailsResult.a)
                    } else {
                        val list = productDetailsResult.b
                        if (list.isNullOrEmpty()) {
                            productsCallback?.onNoProducts()
                        } else {
                            // associateBy builds a LinkedHashMap, so the cast holds and keys keep
                            // the order of the returned list. Two details with the same c key
                            // leave only the later one.
                            productsCallback?.onProductsLoaded(
                                list.associateBy { productDetails -> productDetails.c } as LinkedHashMap<String, h_2>
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * A failed query (non-zero code) also ends in onNoPurchases. With the default implementation,
     * that clears the stored "current_subs" even though no purchase list was read. This method
     * does not set the purchaseCallback field, so later updates arriving through b() still go to
     * the callback from launchBillingFlow.
     * A query that finds no purchase then ends the callback's flow (onFlowFinished), as a check that
     * did not succeed.
     */
    fun queryPurchases(scope: LifecycleCoroutineScope, purchaseCallback: PurchaseCallback) {
        if (!client.H()) {
            pendingConnectionCallback = object : ConnectionCallback() {
                override fun onConnected(purchaseManager: PurchasesManager) {
                    queryPurchases(scope, purchaseCallback)
                }
            }
            client.Z(this)

            return
        }

        // Runs in the caller's lifecycle scope, so cancelling that scope drops the result and no
        // callback is invoked.
        scope.launch(Dispatchers.Default) {
            val deferred = CompletableDeferred<y2.l_2>(null)
            val listener = y2.d_2(deferred)
            val billingClientImpl = client as y2.b_2
            if (!billingClientImpl.H()) {
                listener.a(z_2.j, com.google.android.gms.internal.play_billing.b_2.f)
            } else if (TextUtils.isEmpty("subs")) {
                zzb.e("BillingClient", "Please provide a valid product type.")
                listener.a(z_2.e, com.google.android.gms.internal.play_billing.b_2.f)
            } else if (billingClientImpl.i0(
                    u_2(billingClientImpl, "subs", listener, 0), 30000L,
                    r_2(0, listener), billingClientImpl.e0()
                ) == null
            ) {
                listener.a(billingClientImpl.g0(), com.google.android.gms.internal.play_billing.b_2.f)
            }
            // The listener completes the deferred, either from a guard above or from the work
            // scheduled through i0.
            val queryPurchasesResult = deferred.await()
            val responseCode = queryPurchasesResult.a.a
            val purchasesList = queryPurchasesResult.b

            withContext(Dispatchers.Main) {
                if (responseCode != 0) {
                    purchaseCallback.onNoPurchases()
                    purchaseCallback.onFlowFinished()
                } else {
                    if (purchasesList.isEmpty()) {
                        purchaseCallback.onNoPurchases()
                        purchaseCallback.onFlowFinished()
                    } else {
                        // On success with purchases, onFlowFinished is not called. Each purchase
                        // goes to onPurchase in list order.
                        purchasesList.forEach {
                            purchaseCallback.onPurchase(this@PurchasesManager, it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles each connection result. Code 0 decides subscription support and then runs the parked
     * callback. For example, with H true and j false, z_2.l is chosen, and subscriptionsSupported
     * is true only if that result's code is 0. Codes -2 and 3 report the failure without retrying.
     * Any other code reports it and schedules another attempt through c().
     */
    override fun a(result: g_2) {
        when (result.a) {
            0 -> {
                /* Subscriptions feature check */
                val billingClientImpl = client as y2.b_2
                subscriptionsSupported = (if (!billingClientImpl.H()) z_2.j
                else if (billingClientImpl.j) z_2.i
                else z_2.l).a == 0

                pendingConnectionCallback?.onConnected(this)
            }

            -2, 3 -> {
                /* No retry for these codes */
                subscriptionsSupported = false
                pendingConnectionCallback?.onBillingSetupFailed(result)
            }

            else -> {
                pendingConnectionCallback?.onBillingSetupFailed(result)
                c()
            }
        }
    }

    /**
     * onNoPurchases has a default that clears currentSubs on the shared instance and writes null
     * to the "current_subs" preference. Overrides that skip super keep the stored subscription.
     */
    abstract class PurchaseCallback {
        open fun onNoPurchases() {
            instance.currentSubs = null
            AppPreferences.getPreferences().edit().putString("current_subs", null).apply()
        }

        abstract fun onPurchase(purchaseManager: PurchasesManager, purchase: Purchase)

        /**
         * Called by launchBillingFlow when starting the flow fails, and by queryPurchases when the
         * query fails or finds nothing.
         */
        open fun onFlowFinished() {
            /* Optional to override */
        }
    }

    /**
     * onConnected must be implemented. onBillingSetupFailed is optional and receives every
     * non-zero setup result passed to a().
     */
    abstract class ConnectionCallback {
        open fun onBillingSetupFailed(result: g_2) {
            /* Optional to override */
        }

        abstract fun onConnected(purchaseManager: PurchasesManager)
    }

    /**
     * A delivered query ends in one of these four calls. onProductsUnavailable comes
     * synchronously, and the other three come on the main dispatcher.
     */
    interface ProductDetailsCallback {
        fun onProductsUnavailable()

        fun onNoProducts()

        fun onProductsLoaded(products: LinkedHashMap<String, h_2>)

        fun onProductsError(result: g_2)
    }

    companion object {
        @Volatile
        private var INSTANCE: PurchasesManager? = null

        /**
         * Creates and stores the manager on first access, and returns the stored one after that.
         */
        val instance: PurchasesManager
            get() = INSTANCE ?: synchronized(this) {
                PurchasesManager()
                    .also { INSTANCE = it }
            }

        /**
         * The JVM getter for instance is already named getInstance, so this function is exposed to
         * Java as requireInstance to avoid a clash. Kotlin callers still call getInstance().
         */
        @JvmName("requireInstance")
        fun getInstance() = instance

        /**
         * The given callback is stored as the pending one in either case, so later code-0 results
         * in a() call it again. If a client already exists and client.H() returns true,
         * onConnected runs at once. Otherwise a new y2.b_2 replaces any existing client before Z
         * is called on it.
         */
        fun initialize(context: Context, connectionCallback: ConnectionCallback) {
            val purManager = instance

            purManager.pendingConnectionCallback = connectionCallback

            if (purManager::client.isInitialized && purManager.client.H()) {
                connectionCallback.onConnected(purManager)
            } else {
                val billingClientImpl = y2.b_2(context, purManager, true)
                purManager.client = billingClientImpl
                billingClientImpl.Z(purManager)
            }
        }
    }
}
