package repository

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.network.ApiProvider
import com.android.billingclient.api.Purchase
import com.brilelin.data.models.CheckPurchaseResponse
import com.brilelin.helpers.PurchasesManager
import com.google.gson.Gson
import db.IdStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import purchases.PurchaseNotifier
import purchases.PurchaseUpdate
import reporting.CrashReporter

/**
 * Checks purchases with the API (check-subs). checkState is the state of the check run when the app
 * resumes: IDLE, CHECKING, then SUCCESS with the API's CheckPurchaseResponse, or ERROR (the failure is reported).
 */
object PurchaseChecker {
    enum class ApiCheckState { IDLE, CHECKING, SUCCESS, ERROR }

    val checkState = MutableLiveData<Pair<ApiCheckState, CheckPurchaseResponse?>>(Pair(ApiCheckState.IDLE, null))

    /**
     * Asks the API whether the purchase is paid. A paid purchase not yet acknowledged is then
     * acknowledged with the store, and the outcome reported to the API (acknowledged-subs).
     */
    suspend fun check(context: Context, purchase: Purchase): Pair<ApiCheckState, CheckPurchaseResponse?> = withContext(Dispatchers.IO) {
        try {
            val api = ApiProvider.FACTORY.getApi(context)
            val deviceId = IdStore.getInstance().getId().result
            val response = api.checkSubscription(deviceId, purchase.originalJson)
            val body = response?.body()
            if (response == null || !response.isSuccessful || body == null) {
                throw IllegalStateException("check-subs answered ${response?.code()}")
            }
            val verdict = Gson().fromJson(body, CheckPurchaseResponse::class.java)
            if (verdict.status && !purchase.isAcknowledged) {
                PurchasesManager.instance.acknowledgePurchase(purchase) { result ->
                    CoroutineScope(Dispatchers.IO).launch {
                        runCatching { api.acknowledgeSubscription(deviceId, purchase.purchaseToken, result.a == 0)?.execute() }
                            .onFailure { CrashReporter.getInstance().recordException(it, mapOf("check" to "acknowledged-subs")) }
                    }
                }
            }
            PurchaseNotifier.notify(PurchaseUpdate(verdict.productId, verdict.status))
            Pair(ApiCheckState.SUCCESS, verdict)
        } catch (e: Exception) {
            CrashReporter.getInstance().recordException(e, mapOf("check" to "check-subs"))
            Pair(ApiCheckState.ERROR, null)
        }
    }
}
