/*
 * Runs the subscription screen, the purchase check on resume, ad loading and the update dialog
 * against MainActivity with a bound VPNService. Offers and purchases are fed through b_2 before or
 * after launch, and markPaid decides whether the ApiServer counts a purchase token as paid. setUp
 * and tearDown clear PurchasesManager's singleton and b_2, reset PurchaseChecker.checkState, and
 * plant and uproot reportTree. reportTree gathers the messages of logged throwables so ad failures
 * can be asserted. Asynchronous results are awaited with waitFor on toasts, dialogs and flags.
 */
package com.brilelin.helpers

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.navigation.Navigation
import api.ApiServer
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ProxyBillingActivity
import com.brilelin.vpnz.R
import com.brilelin.vpnz.activities.MainActivity
import com.brilelin.vpnz.fragments.SubscriptionFragment
import com.brilelin.vpnz.services.VPNService
import testing.bindVpnService
import testing.close
import testing.screen
import testing.startApi
import testing.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import repository.PurchaseChecker
import storage.AppPreferences
import timber.log.Timber
import y2.b_2

/**
 * Subscriptions, the purchase check on resume, ads delivery and the update flow, with the billing,
 * ads and consent stand-ins and the API stand-in reached through "api_url".
 */
@RunWith(RobolectricTestRunner::class)
class BillingAdsUpdateTest {
    /**
     * lateinit because setUp assigns it before every test.
     */
    private lateinit var api: ApiServer
    private var controller: ActivityController<MainActivity>? = null
    private var service: ServiceController<VPNService>? = null
    private val preferences get() = AppPreferences.getPreferences()
    /**
     * Filled only for logs that carry a throwable; a null message is kept as "".
     */
    private val reports = mutableListOf<String>()
    private val reportTree = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            t?.let { reports += it.message.orEmpty() }
        }
    }

    @Before
    fun setUp() {
        resetSingletons()
        api = startApi()
        Timber.plant(reportTree)
    }

    @After
    fun tearDown() {
        controller.close()
        service?.destroy()
        api.stop()
        Timber.uproot(reportTree)
        // checkState is a static value; without this reset the next test would start from whatever
        // check this one left.
        PurchaseChecker.checkState.value = Pair(PurchaseChecker.ApiCheckState.IDLE, null)
        resetSingletons()
    }

    private fun resetSingletons() {
        // Process-wide singletons outlive a test: the billing manager (with the current_subs it
        // read) and the billing stand-in's store.
        PurchasesManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        b_2.clear()
    }

    private fun launch(): MainActivity {
        // The service is bound before the activity is built and kept so tearDown can destroy it.
        service = bindVpnService()
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
    }


    private fun purchase(token: String) =
        Purchase("""{"orderId":"o-$token","packageName":"com.brilelin.vpnz","productId":"full_features","purchaseToken":"$token"}""")

    /**
     * Each (tag, price) pair becomes one offer: "full-monthly-plan" to "€2.99" gives offerIdToken
     * and offerTags "full-monthly-plan" with one pricing phase whose formattedPrice is "€2.99".
     * The offers are joined with commas into subscriptionOfferDetails.
     */
    private fun offer(vararg plans: Pair<String, String>) = b_2.offer(ProductDetails(
        """{"productId":"full_features","type":"subs","packageName":"com.brilelin.vpnz","subscriptionOfferDetails":[""" +
            plans.joinToString(",") { (tag, price) ->
                """{"offerIdToken":"$tag","offerTags":["$tag"],"pricingPhases":[{"formattedPrice":"$price"}]}"""
            } + "]}"
    ))

    private fun openProducts(activity: MainActivity): SubscriptionFragment {
        // Remembers the current screen, so a second call waits for a new SubscriptionFragment
        // instead of returning the one already shown.
        val shown = activity.screen()
        Navigation.findNavController(activity, R.id.navHostFragmentContainer).navigate(R.id.nav_products)
        waitFor { activity.screen().let { it is SubscriptionFragment && it !== shown } }
        return activity.screen() as SubscriptionFragment
    }

    private fun onHome(activity: MainActivity) =
        Navigation.findNavController(activity, R.id.navHostFragmentContainer).currentDestination?.id == R.id.nav_home

    @Test
    fun offersShowTheirPricesAndAPurchaseIsValidatedByTheApi() {
        offer("full-monthly-plan" to "€2.99", "full-semesterly-plan" to "€14.99", "full-yearly-plan" to "€24.99")
        val activity = launch()
        val binding = openProducts(activity).binding
        waitFor { binding.monthlySubscribe.visibility == View.VISIBLE }
        // The monthly, semesterly and yearly tags map to "/ month", "/ 6 months" and "/ year"
        // after the price.
        assertEquals("€2.99 / month", binding.monthlySubscribe.text.toString())
        assertEquals("€14.99 / 6 months", binding.semesterlySubscribe.text.toString())
        assertEquals("€24.99 / year", binding.yearlySubscribe.text.toString())

        // The chosen offer opens the store's purchase screen; the store stand-in sells nothing by itself.
        binding.monthlySubscribe.performClick()
        // The click starts the billing library's ProxyBillingActivity.
        assertEquals(ProxyBillingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Unpaid for the API: the purchase fails and the plans can be chosen again.
        b_2.purchase(purchase("unpaid"))
        waitFor { ShadowToast.getTextOfLatestToast() == "The purchase did not go through" }
        assertTrue(binding.monthlySubscribe.isEnabled)
        assertFalse(PurchasesManager.getInstance().hasFullFeatures())

        // From here the API treats token "paid" as a paid full_features purchase.
        api.markPaid("paid", "full_features")
        binding.yearlySubscribe.performClick()
        b_2.purchase(purchase("paid"))
        // Success shows the thank-you toast and navigates home; the product is then stored as
        // current_subs and the products menu item is hidden.
        waitFor { ShadowToast.getTextOfLatestToast() == "Thank you for your purchase" && onHome(activity) }
        assertTrue(PurchasesManager.getInstance().hasFullFeatures())
        assertEquals("full_features", preferences.getString("current_subs", null))
        assertFalse(activity.binding.navView.menu.findItem(R.id.nav_products).isVisible)
    }

    @Test
    fun withoutProductsOrWithoutTheApiTheScreenSaysSo() {
        val activity = launch()
        openProducts(activity)
        // With no offer in b_2 the screen shows this toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "Nothing to purchase right now" }

        // A validation that can't reach the API offers a retry; cancelling gives the plans back.
        offer("full-monthly-plan" to "€2.99")
        val binding = openProducts(activity).binding
        waitFor { binding.monthlySubscribe.visibility == View.VISIBLE }
        // Stopping the API before the purchase makes validation fail and brings up the retry
        // dialog.
        api.stop()
        binding.monthlySubscribe.performClick()
        b_2.purchase(purchase("any"))
        // Assigned inside waitFor once the dialog with the validation message is found.
        lateinit var dialog: AlertDialog
        waitFor {
            ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
                .lastOrNull { it.findViewById<TextView>(android.R.id.message)?.text == "The purchase could not be validated" }?.also { dialog = it } != null
        }
        // The plan buttons stay disabled while the dialog is up.
        assertFalse(binding.monthlySubscribe.isEnabled)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Purchase validation cancelled", ShadowToast.getTextOfLatestToast())
        assertTrue(binding.monthlySubscribe.isEnabled)
    }

    @Test
    fun noPurchaseOnResumeTakesTheFailurePathAndDeliversAds() {
        // A stored subscription and auto_connect with no purchase in b_2: the resume check clears
        // both, removes the dynamic shortcuts and turns ads on.
        preferences.edit().putString("current_subs", "full_features").putBoolean("auto_connect", true).commit()
        val context = RuntimeEnvironment.getApplication()
        ShortcutManagerCompat.addDynamicShortcuts(context, listOf(ShortcutInfoCompat.Builder(context, "s").setShortLabel("s")
            .setIntent(Intent(Intent.ACTION_VIEW)).build()))
        val activity = launch()
        val ads = AdsManager.instance
        waitFor { ads.contentDelivered }
        assertNull(preferences.getString("current_subs", null))
        assertFalse(preferences.getBoolean("auto_connect", true))
        assertTrue(ShortcutManagerCompat.getDynamicShortcuts(context).isEmpty())
        assertTrue(ads.adsEnabled)
        assertTrue(activity.binding.navView.menu.findItem(R.id.nav_products).isVisible)
        // Each ad load ran; none fills here, and each failure is reported.
        waitFor { reports.containsAll(listOf("InterstitialAd onAdFailedToLoad", "NativeAd onAdFailedToLoad", "AppOpenAd onAdFailedToLoad", "MoreTimeInterstitialAd onAdFailedToLoad")) }
        // The check returns to IDLE once it is done.
        assertEquals(PurchaseChecker.ApiCheckState.IDLE, PurchaseChecker.checkState.value!!.first)

        // No consent given yet: the period starts now and the consent form is shown.
        assertTrue(preferences.getLong("last_gdpr_consent_timestamp", 0) > 0)
        // A framework AlertDialog that is still showing is taken as the consent form.
        assertTrue(ShadowDialog.getShownDialogs().any { it is android.app.AlertDialog && it.isShowing })
    }

    @Test
    fun aPaidPurchaseOnResumeGivesFullFeaturesWithoutAds() {
        // Marked paid and bought before launch, so the check on resume finds a valid purchase.
        api.markPaid("paid", "full_features")
        b_2.purchase(purchase("paid"))
        val activity = launch()
        waitFor { PurchasesManager.getInstance().hasFullFeatures() && AdsManager.instance.contentDelivered }
        // The resume path shows no toast, unlike a purchase made on the products screen.
        assertNull(ShadowToast.getLatestToast())
        assertFalse(AdsManager.instance.adsEnabled)
        // Ads are off and no interstitial ad is loaded.
        assertNull(AdsManager.instance.interstitialAd)
        assertFalse(activity.binding.navView.menu.findItem(R.id.nav_products).isVisible)
    }

    @Test
    fun aDeclinedImmediateUpdateAsksForTheUpdate() {
        val activity = launch()
        val request = Intent("update")
        // Picks out the AppCompat dialogs titled "Update required" among all shown dialogs.
        fun updateDialogs() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .filter { it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == "Update required" }
        // Declining a flexible update needs nothing; declining an immediate one asks again.
        activity.startActivityForResult(request, 63)
        // The result for request code 63 comes back as 0, which is Activity.RESULT_CANCELED.
        shadowOf(activity).receiveResult(request, 0, null)
        assertTrue(updateDialogs().isEmpty())

        // With updateFlowMode set to 1, the same declined result brings up the dialog.
        activity.updateFlowMode = 1
        activity.startActivityForResult(request, 63)
        shadowOf(activity).receiveResult(request, 0, null)
        // The dialog's negative button finishes the activity.
        updateDialogs().single().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
