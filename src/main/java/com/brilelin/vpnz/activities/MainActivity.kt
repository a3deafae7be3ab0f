/*
 * Hosts the navigation drawer and nav host, fills the main fragment's native ad view and reacts to
 * subscription results. In onCreate the activity observes purchaseViewModel.liveData: a SUCCESS
 * whose result has status true leads to onPurchaseSuccess, and every state other than CHECKING or
 * IDLE leads to PurchaseListener.onFlowFinished. onResume registers with PurchaseNotifier, loads
 * ads after the consent form, and starts billing, whose connection queries purchases through
 * purchaseListener; onPause unregisters. State is shared through the AppPreferences keys
 * "current_subs" and "auto_connect", PurchasesManager.currentSubs and
 * AdsManager.instance.nativeAd.
 */
package com.brilelin.vpnz.activities

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import app.core.UpdatableActivity
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.brilelin.helpers.AdsManager
import com.brilelin.helpers.PurchasesManager
import com.brilelin.vpnz.R
import com.brilelin.vpnz.fragments.MainFragment
import com.google.android.gms.ads.nativead.NativeAd
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.sizeDp
import databinding.ActivityMainBinding
import listeners.MainClickListener
import listeners.ShortcutCallback
import listeners.StatusClickListener
import purchases.PurchaseNotifier
import purchases.PurchaseUpdate
import repository.PurchaseChecker
import repository.PurchaseChecker.ApiCheckState
import storage.AppPreferences
import viewmodels.PurchaseViewModel
import viewmodels.ServersViewModel

class MainActivity : UpdatableActivity<ActivityMainBinding>(), PurchaseNotifier.Listener {

    /**
     * Scoped to this activity by ViewModelProvider(this) and created on first access, which the
     * observer set up in onCreate triggers.
     */
    val purchaseViewModel: PurchaseViewModel by lazy { ViewModelProvider(this)[PurchaseViewModel::class.java] }
    private val serversViewModel by lazy {
        ViewModelProvider(this)[ServersViewModel::class.java]
    }

    /**
     * Lazy, so it is built on first use in onCreate, where it is added as a drawer listener and
     * synced.
     */
    private val drawerToggle: ActionBarDrawerToggle by lazy {
        with(binding) {
            ActionBarDrawerToggle(
                this@MainActivity,
                drawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )
        }
    }

    override fun createBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    /**
     * Fills the ad only while MainFragment is the nav host's primary fragment; otherwise the ad is
     * not shown here.
     */
    override fun showNativeAd(nativeAd: NativeAd) {
        getMainFragment()?.let { fragment ->
            with(fragment.binding.nativeAdViewLayout.nativeAdView.binding) {
                nativeAdView.visibility = View.VISIBLE
                nativeAdView.callToActionView = callToActionBtn
                nativeAdView.headlineView = headline
                nativeAdView.mediaView = mediaView

                // Store and advertiser share the same text view; the store wins only without an advertiser
                if (!nativeAd.store.isNullOrBlank() && nativeAd.advertiser.isNullOrBlank()) {
                    nativeAdView.storeView = advertiser
                    advertiser.text = nativeAd.store
                } else if (!nativeAd.advertiser.isNullOrBlank()) {
                    nativeAdView.advertiserView = advertiser
                    advertiser.text = nativeAd.advertiser
                }

                headline.text = nativeAd.headline
                callToActionBtn.text = nativeAd.callToAction

                // Optional assets: when the ad lacks a rating or icon, the view is hidden and not
                // registered with the ad view.
                if (nativeAd.starRating == null) {
                    ratingBar.visibility = View.GONE
                } else {
                    ratingBar.visibility = View.VISIBLE
                    nativeAdView.starRatingView = ratingBar
                    ratingBar.rating = nativeAd.starRating!!.toFloat()
                }

                if (nativeAd.icon == null) {
                    icon.visibility = View.GONE
                } else {
                    icon.visibility = View.VISIBLE
                    nativeAdView.iconView = icon
                    icon.setImageDrawable(nativeAd.icon!!.drawable)
                }

                // Called after every asset view is assigned, so the ad view knows all of them when
                // the ad is attached.
                nativeAdView.setNativeAd(nativeAd)
            }
        }
    }

    /**
     * Yields null when there is no nav host, no primary fragment, or a primary fragment of
     * another type.
     */
    fun getMainFragment(): MainFragment? {
        return this
            .supportFragmentManager
            .findFragmentById(R.id.navHostFragmentContainer)
            ?.childFragmentManager
            ?.primaryNavigationFragment as? MainFragment
    }

    /**
     * Without a current MainFragment nothing is hidden or destroyed here; onDestroy still destroys
     * the stored ad.
     */
    fun hideNativeAd() {
        getMainFragment()?.let { fragment ->
            fragment.binding.nativeAdViewLayout.nativeAdView.visibility = View.GONE
            AdsManager.instance.nativeAd?.destroy()
        }
    }

    fun hideProductsMenu() {
        binding.navView.menu.findItem(R.id.nav_products).isVisible = false
    }

    /**
     * Called with withMessage false from the onCreate observer, so a check that finds a
     * subscription shows no toast.
     */
    fun onPurchaseSuccess(productId: String, withMessage: Boolean) {
        // Removing observers first stops later liveData emissions from calling this again or
        // reaching onFlowFinished.
        purchaseViewModel.liveData.removeObservers(this)
        if (withMessage) {
            Toast.makeText(this, R.string.purchase_success, Toast.LENGTH_SHORT).show()
        }

        PurchasesManager.getInstance().currentSubs = productId
        // The product id is kept both in memory and in preferences under "current_subs"; apply
        // writes it asynchronously.
        AppPreferences.getPreferences().edit().putString("current_subs", productId)
            .apply()
        Navigation.findNavController(this, R.id.navHostFragmentContainer)
            .navigate(R.id.nav_home, null)

        AdsManager.AdsHelper.deliverContent(this@MainActivity)
    }

    fun showProductsMenu() {
        binding.navView.menu.findItem(R.id.nav_products).isVisible = true
    }

    fun refreshServers() {
        getMainFragment()?.serversAdapter?.notifyDataSetChanged()
    }

    /**
     * The update argument is ignored; the adapter notification is posted to the main thread, which
     * list views require.
     */
    override fun onPurchaseUpdated(update: PurchaseUpdate?) {
        this.runOnUiThread {
            refreshServers()
        }
    }

    /**
     * Handles the end of a purchase flow without a confirmed subscription and forwards individual
     * purchases to the view model.
     */
    inner class PurchaseListener : PurchasesManager.PurchaseCallback() {
        override fun onFlowFinished() {
            super.onFlowFinished()
            this@MainActivity.run {
                purchaseViewModel.liveData.removeObservers(this)
                // postValue resets the check to IDLE from any thread, so the observer in onCreate
                // takes its empty IDLE branch.
                PurchaseChecker.checkState.postValue(Pair(ApiCheckState.IDLE, null))
                // Auto-connect is switched off and dynamic shortcuts removed in the same step.
                AppPreferences.getPreferences().edit()
                    .putBoolean("auto_connect", false)
                    .apply()

                ShortcutManagerCompat.removeAllDynamicShortcuts(this)
                AdsManager.AdsHelper.deliverContent(this@MainActivity)
            }
        }

        override fun onPurchase(purchaseManager: PurchasesManager, purchase: Purchase) {
            purchaseViewModel.onPurchase(purchase)
        }
    }

    /**
     * Created with the activity and used both by the onCreate observer and by the purchase query
     * in onResume.
     */
    private val purchaseListener = PurchaseListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The key defaults to true, so a missing "first_run" entry also triggers initDefaults.
        if (AppPreferences.getPreferences().getBoolean("first_run", true)) {
            AppPreferences.initDefaults()
        }

        with(purchaseViewModel) {
            // Example: (SUCCESS, result with status true and productId "p") calls
            // onPurchaseSuccess("p", false); (SUCCESS, null), a false status or any other state
            // calls onFlowFinished.
            liveData.observe(this@MainActivity) {
                val checkResult = it.second
                when (it.first) {
                    ApiCheckState.CHECKING -> {         // Subscription checking
                    }
                    ApiCheckState.IDLE -> {             // Ready to check
                    }
                    else -> if (it.first == ApiCheckState.SUCCESS && checkResult != null && checkResult.status) {
                        onPurchaseSuccess(checkResult.productId, false)
                    } else {
                        purchaseListener.onFlowFinished()
                    }
                }
            }
        }

        // The cast throws if the container does not hold a NavHostFragment.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.navHostFragmentContainer) as NavHostFragment
        val navController = navHostFragment.navController

        with(binding) {
            drawerLayout.addDrawerListener(drawerToggle)
            drawerToggle.syncState()
            navView.setupWithNavController(navController)
            // Each drawer entry gets a white 24dp FontAwesome icon in place of its layout icon.
            with(navView.menu) {
                findItem(R.id.nav_servers).icon =
                    IconicsDrawable(this@MainActivity, FontAwesome.Icon.faw_server).apply {
                        colorInt = Color.WHITE
                        sizeDp = 24
                    }
                findItem(R.id.nav_allowed_apps).icon =
                    IconicsDrawable(this@MainActivity, FontAwesome.Icon.faw_store).apply {
                        colorInt = Color.WHITE
                        sizeDp = 24
                    }
                findItem(R.id.nav_privacy).icon =
                    IconicsDrawable(this@MainActivity, FontAwesome.Icon.faw_user_shield).apply {
                        colorInt = Color.WHITE
                        sizeDp = 24
                    }
                findItem(R.id.nav_terms).icon =
                    IconicsDrawable(this@MainActivity, FontAwesome.Icon.faw_file_signature).apply {
                        colorInt = Color.WHITE
                        sizeDp = 24
                    }
                findItem(R.id.nav_products).icon =
                    IconicsDrawable(this@MainActivity, FontAwesome.Icon.faw_dollar_sign).apply {
                        colorInt = Color.WHITE
                        sizeDp = 24
                    }
            }
        }

        // ShortcutCallback is notified on every destination change of the drawer's nav controller.
        navController.addOnDestinationChangedListener(ShortcutCallback(this))

        serversViewModel.loadServers()
        binding.topCardLayout
            .menuBtn.setOnClickListener(MainClickListener(this, 0))
        binding.topCardLayout
            .statusBtn.setOnClickListener(StatusClickListener())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the native ad held by AdsManager when the activity is destroyed.
        AdsManager.instance.nativeAd?.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Paired with register in onResume, so purchase updates reach only a resumed activity.
        PurchaseNotifier.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        PurchaseNotifier.register(this)
        // Ads are loaded only in the callback passed to showConsentForm.
        AdsManager.instance.showConsentForm(this@MainActivity) {
            AdsManager.instance.loadAds(this@MainActivity)
        }
        // Runs on every resume; once connected, purchases are queried in lifecycleScope and
        // results go to purchaseListener.
        PurchasesManager.initialize(this, object : PurchasesManager.ConnectionCallback() {
            override fun onConnected(purchaseManager: PurchasesManager) {
                purchaseManager.queryPurchases(lifecycleScope, purchaseListener)
            }

            override fun onBillingSetupFailed(result: BillingResult) {
                // Billing setup failure still delivers content, as onFlowFinished and
                // onPurchaseSuccess do.
                AdsManager.AdsHelper.deliverContent(this@MainActivity)
            }
        })
    }
}
