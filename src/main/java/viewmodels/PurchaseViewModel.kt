package viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.brilelin.data.models.CheckPurchaseResponse
import kotlinx.coroutines.launch
import repository.PurchaseChecker
import repository.PurchaseChecker.ApiCheckState
import shortcuts.PurchaseValidation

/** A validation as the subscriptions screen sees it: the purchase, its status and the API's verdict. */
typealias Validation = Triple<Purchase?, PurchaseValidation.Status, CheckPurchaseResponse?>

/**
 * Validates purchases with the API. The activity's check on resume goes through onPurchase and
 * liveData (PurchaseChecker.checkState); the subscriptions screen goes through launch and getResult.
 */
class PurchaseViewModel(application: Application) : AndroidViewModel(application) {
    val liveData: LiveData<Pair<ApiCheckState, CheckPurchaseResponse?>> get() = PurchaseChecker.checkState

    /**
     * The screen observes just before it starts a validation, so an observer only hears the values
     * set after it was added, not the end of an earlier validation.
     */
    private val result = object : MutableLiveData<Validation>() {
        private var sets = 0

        override fun setValue(value: Validation?) {
            sets++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in Validation>) {
            val since = sets
            super.observe(owner) { if (sets > since) observer.onChanged(it) }
        }
    }

    private var lastPurchase: Purchase? = null

    fun getResult(): LiveData<Validation> = result

    fun onPurchase(purchase: Purchase) {
        PurchaseChecker.checkState.value = Pair(ApiCheckState.CHECKING, null)
        viewModelScope.launch {
            PurchaseChecker.checkState.value = PurchaseChecker.check(getApplication(), purchase)
        }
    }

    /** Validates the purchase; null validates the last one again. */
    fun launch(purchase: Purchase?) {
        val checked = purchase ?: lastPurchase ?: return
        lastPurchase = checked
        result.value = Triple(checked, PurchaseValidation.Status.CHECKING, null)
        viewModelScope.launch {
            val (state, answer) = PurchaseChecker.check(getApplication(), checked)
            result.value = Triple(checked, PurchaseValidation.Status.valueOf(state.name), answer)
        }
    }
}
