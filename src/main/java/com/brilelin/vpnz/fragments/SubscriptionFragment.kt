/*
 * Presents subscription plans and drives a purchase. When the view is created, the billing
 * connection opens and the single product is queried. Its offers are sorted by tag into
 * plansByKey, which the three plan buttons read. A click launches the billing flow with the loaded
 * product and the chosen offer. A completed purchase goes to the view model for validation. Its
 * result LiveData moves the UI between a validating state, success, a retry dialog, and the idle
 * state that onPurchaseFailed restores.
 */
package com.brilelin.vpnz.fragments

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.brilelin.data.models.CheckPurchaseResponse
import com.brilelin.helpers.PurchasesManager
import com.brilelin.vpnz.R
import com.brilelin.vpnz.activities.MainActivity
import app.core.BaseFragment
import databinding.FragmentProductsBinding
import shortcuts.PurchaseValidation
import viewmodels.PurchaseViewModel

class SubscriptionFragment : BaseFragment<MainActivity, FragmentProductsBinding>() {

    /**
     * Created lazily on first use and scoped to this fragment.
     */
    private val viewModel by lazy { ViewModelProvider(this)[PurchaseViewModel::class.java] }
    /**
     * Stays null until ProductsListener receives the product, and startPurchase passes it on even
     * while it is still null.
     */
    private var productDetails: ProductDetails? = null
    /**
     * Maps a plan tag to its offer. Only onProductsLoaded fills it, so every button click does
     * nothing before products arrive.
     */
    @JvmField val plansByKey = HashMap<String, ProductDetails.SubscriptionOfferDetails>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.monthlySubscribe.setOnClickListener {
            plansByKey["full-monthly-plan"]?.let { startPurchase(it) }
        }

        binding.yearlySubscribe.setOnClickListener {
            plansByKey["full-yearly-plan"]?.let { startPurchase(it) }
        }

        binding.semesterlySubscribe.setOnClickListener {
            plansByKey["full-semesterly-plan"]?.let { startPurchase(it) }
        }

        // The product query runs only after the billing client reports it is connected; a setup
        // failure shows the generic error instead.
        PurchasesManager.initialize(requireContext(), object : PurchasesManager.ConnectionCallback() {

            override fun onConnected(purchaseManager: PurchasesManager) {
                purchaseManager.queryProducts(
                    listOf("full_features"),
                    ProductsListener(this@SubscriptionFragment)
                )
            }

            override fun onBillingSetupFailed(result: BillingResult) {

                showError(R.string.unknown_error)
            }
        })
    }

    // Posts the error to the UI thread of the hosting activity, if the fragment is still attached
    private fun showError(@StringRes message: Int) {

        if (isAdded) {
            hostActivity?.runOnUiThread {
                // onPurchaseFailed checks isAdded again, since the fragment may detach before the
                // posted block runs.
                onPurchaseFailed(message)
            }
        }
    }

    fun startPurchase(offer: ProductDetails.SubscriptionOfferDetails?) {

        // Without a host activity there is nothing to launch the flow from, so the request is
        // dropped.
        val activity = hostActivity ?: return

        PurchasesManager.getInstance().launchBillingFlow(
            activity,
            productDetails,
            offer,
            PurchaseListener(activity)
        )
    }

    private fun onPurchaseFailed(@StringRes reason: Int) {

        if (!isAdded) return

        Toast.makeText(hostActivity, reason, Toast.LENGTH_SHORT).show()

        // Removing observers stops a later validation result from changing the UI after this
        // failure. PurchaseListener attaches a new one on the next purchase.
        viewModel.getResult().removeObservers(viewLifecycleOwner)
        // Restores the idle state that the validating branch changed: prompt text, hidden spinner
        // and enabled buttons.
        binding.subscribePrompt.text = getString(R.string.subscribe_prompt)
        binding.loading.visibility = View.INVISIBLE
        binding.monthlySubscribe.isEnabled = true
        binding.yearlySubscribe.isEnabled = true
        binding.semesterlySubscribe.isEnabled = true
    }

    override fun describe(): String {
        return "SubscriptionFragment"
    }

    override fun createBinding(): FragmentProductsBinding {
        return FragmentProductsBinding.inflate(requireActivity().layoutInflater)
    }

    private class ProductsListener(
        private val fragment: SubscriptionFragment
    ) : PurchasesManager.ProductDetailsCallback {

        override fun onProductsLoaded(products: LinkedHashMap<String, ProductDetails>) {

            // Callbacks can arrive after the fragment is detached, and in that case no fields or
            // views are touched.
            if (!fragment.isAdded) {
                return
            }

            // Only the full_features entry is used. If it is absent, productDetails becomes null
            // and no plans are filled, yet the prompts are still shown below.
            fragment.productDetails = products["full_features"]

            val plans = fragment.plansByKey
            val details: ProductDetails? = fragment.productDetails

            // An offer carrying several of the tags is stored under each of them, and a later
            // offer with the same tag overwrites an earlier one.
            details?.subscriptionOfferDetails?.forEach { offer ->

                if ("full-monthly-plan" in offer.offerTags) {
                    plans["full-monthly-plan"] = offer
                }

                if ("full-semesterly-plan" in offer.offerTags) {
                    plans["full-semesterly-plan"] = offer
                }

                if ("full-yearly-plan" in offer.offerTags) {
                    plans["full-yearly-plan"] = offer
                }
            }

            // The prompts are shown and the spinner is hidden whichever plans were found; buttons
            // for missing plans keep their current visibility.
            fragment.binding.let { b ->

                b.subscribePrompt.text = fragment.getString(R.string.subscribe_prompt)
                b.subscribePrompt.visibility = View.VISIBLE
                b.monthlySubscribePrompt.visibility = View.VISIBLE
                b.loading.visibility = View.INVISIBLE

                // Only the first pricing phase is shown, so an offer that begins with a trial or
                // intro phase displays that phase's price rather than the later one.
                plans["full-monthly-plan"]?.let { monthly ->

                    val price = monthly.pricingPhases.pricingPhaseList[0].formattedPrice

                    b.monthlySubscribe.text =
                        fragment.getString(R.string.monthly_price, price)
                    b.monthlySubscribe.visibility = View.VISIBLE
                }

                plans["full-semesterly-plan"]?.let { semesterly ->

                    val price = semesterly.pricingPhases.pricingPhaseList[0].formattedPrice

                    b.semesterlySubscribe.text =
                        fragment.getString(R.string.semesterly_price, price)
                    b.semesterlySubscribe.visibility = View.VISIBLE
                }

                plans["full-yearly-plan"]?.let { yearly ->

                    val price = yearly.pricingPhases.pricingPhaseList[0].formattedPrice

                    b.yearlySubscribe.text =
                        fragment.getString(R.string.yearly_price, price)
                    b.yearlySubscribe.visibility = View.VISIBLE
                }
            }
        }

        override fun onProductsUnavailable() {
            // Nothing to do
        }

        override fun onProductsError(result: BillingResult) {

            fragment.showError(R.string.unknown_error)
        }

        override fun onNoProducts() {

            fragment.showError(R.string.nothing_to_purchase)
        }
    }

    /**
     * It is an inner class so that it can use the fragment's view model, binding and lifecycle
     * owner directly.
     */
    private inner class PurchaseListener(
        private val activity: MainActivity,
    ) : PurchasesManager.PurchaseCallback() {

        override fun onPurchase(purchaseManager: PurchasesManager, purchase: Purchase) {

            // A new observer is added for every purchase, so several can be active until
            // onPurchaseFailed removes them all.
            viewModel.getResult().observe(viewLifecycleOwner) { data ->

                val purchaseResponse: CheckPurchaseResponse? = data.third

                // A SUCCESS status with a response decides by the response's status flag, ERROR
                // offers a retry, and any other status shows the validating state.
                when {
                    data.second == PurchaseValidation.Status.SUCCESS && purchaseResponse != null -> {
                        // A successful check whose status flag is false is handled like a failed
                        // purchase flow.
                        if (purchaseResponse.status) {
                            activity.onPurchaseSuccess(purchaseResponse.productId, true)
                        } else {
                            onNoPurchases()
                        }
                    }
                    data.second == PurchaseValidation.Status.ERROR -> {

                        // Retry calls launch with null instead of the purchase, while Cancel
                        // returns to the idle state with the aborted message.
                        val dialog = AlertDialog.Builder(
                            requireActivity(),
                        )
                            .setTitle(R.string.error)
                            .setMessage(R.string.purchase_validation_error)
                            .setCancelable(false)
                            .setPositiveButton(R.string.retry) { _, _ ->
                                viewModel.launch(null)
                            }
                            .setNegativeButton(android.R.string.cancel) { _, _ ->
                                onPurchaseFailed(R.string.purchase_validation_aborted)
                            }

                        dialog.show()
                    }
                    else -> {
                        // Disabling all three buttons keeps a second purchase from starting while
                        // validation is pending.
                        binding.subscribePrompt.text = getString(R.string.validating)
                        binding.loading.visibility = View.VISIBLE
                        binding.monthlySubscribe.isEnabled = false
                        binding.yearlySubscribe.isEnabled = false
                        binding.semesterlySubscribe.isEnabled = false
                    }
                }
            }

            // Validation starts only after the observer is in place.
            viewModel.launch(purchase)
        }

        override fun onNoPurchases() {
            // The inherited handling runs first, then the UI is reset with the flow-failure
            // message.
            super.onNoPurchases()

            onPurchaseFailed(R.string.purchase_flow_fail)
        }

        override fun onFlowFinished() {

            // This goes through showError, so it is posted to the UI thread and skipped if the
            // fragment is detached.
            showError(R.string.unknown_error)
        }
    }
}
