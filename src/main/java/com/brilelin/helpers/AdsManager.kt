/*
 * Keeps one process-wide manager that loads, holds and shows the app's AdMob ads and drives the
 * UMP consent flow. AdsHelper.initialize builds it, stores it in the companion's instance, and
 * registers it for activity callbacks and for the process lifecycle. The activity callbacks track
 * the last started BaseActivity, and the process onStart shows or requests an app-open ad when the
 * app returns to the foreground. AdsHelper.deliverContent decides from the purchase state whether
 * ads are on, setting adsEnabled before any load, since every load method returns early while it
 * is false. Loaded ads sit in nullable fields until shown, replaced or cleared; consent state
 * passes through consentForm and consentUpdated between updateConsent, loadConsentForm and
 * showConsentForm.
 */
package com.brilelin.helpers

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.core.BaseActivity
import app.core.CoreApplication
import app.core.UpdatableActivity
import com.brilelin.vpnz.R
import com.brilelin.vpnz.activities.MainActivity
import com.brilelin.vpnz.fragments.MainFragment
import com.facebook.ads.AdSettings
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.FrameLayout
import android.widget.Toast
import java.util.Date
import logging.Logger
import services.Sdk
import utils.AdsInitListener
import utils.AppOpenContentCallback
import utils.AppOpenLoadCallback
import utils.BannerAdListener
import utils.ConsentFormDismissListener
import utils.ConsentInfoUpdateListener
import storage.AppPreferences
import reporting.CrashReporter

/**
 * The constructor is private, so only AdsHelper.initialize creates instances and other code
 * reaches the manager through the companion's instance.
 */
class AdsManager private constructor() : DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Set in onActivityStarted to each BaseActivity that starts; onStart uses it to host app-open
     * ads and reads its skipAppOpenAd flag.
     */
    var currentActivity: BaseActivity<*>? = null

    /**
     * Becomes true when updateConsent resets stale consent; deliverContent then drops any stored
     * form and loads a new one. Nothing in this class sets it back to false.
     */
    var consentUpdated = false

    /**
     * Set by deliverContent on its first run; together with adsEnabled it lets later calls skip
     * work when the purchase state has not changed.
     */
    var contentDelivered = false

    /**
     * Raised just before the app-open ad is shown; while it stays true, onStart neither shows nor
     * loads an app-open ad.
     */
    var appOpenShown = false

    /**
     * Every load method returns at once while this is false, so it must be set before loading;
     * deliverContent sets it from the purchase state.
     */
    var adsEnabled = false

    /**
     * Resets stale consent, then asks UMP for fresh consent info. On success
     * ConsentInfoUpdateListener receives the info, this manager, the activity and the callback; on
     * failure the stored form is cleared.
     */
    fun updateConsent(activity: BaseActivity<*>, onConsentGathered: (() -> Unit)? = null) {
        // Consent older than 390 days is reset and asked again
        if (AppPreferences.getPreferences().getLong(
                    "last_gdpr_consent_timestamp",
                    0
                ) + 390L * 24 * 60 * 60 * 1000 < System.currentTimeMillis()
        ) {
            // 390 days is 33,696,000,000 ms; a missing timestamp reads as 0, so the sum lies far
            // behind the current time and consent is reset in that case.
            UserMessagingPlatform.getConsentInformation(activity).reset()
            consentUpdated = true
        }

        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            ConsentInfoUpdateListener(consentInformation, this, activity, onConsentGathered)
        ) {
            // On this failure path no form is stored, so showConsentForm returns without showing
            // anything.
            consentForm = null
        }
    }

    /**
     * Runs when the whole app comes to the foreground. App-open ads are skipped on the first run,
     * for users with full features, before any BaseActivity has started, and for activities that
     * set skipAppOpenAd.
     */
    override fun onStart(owner: LifecycleOwner) {
        if (AppPreferences.getPreferences().getBoolean("first_run", true)
                .not() && PurchasesManager.getInstance().hasFullFeatures()
                .not() && currentActivity != null && !currentActivity!!.skipAppOpenAd
        ) {
            if (!appOpenShown) {
                if (isAppOpenAdAvailable().not()) {
                    Logger.tree.d("AppOpenAd not available yet")
                    // No usable ad, so one is requested for a later return to the foreground;
                    // nothing is shown this time.
                    loadAppOpenAd(currentActivity!!)
                } else {
                    // The content callback is attached before show so the ad's full-screen events
                    // reach this manager; appOpenShown is raised first so a second onStart cannot
                    // show the same ad again.
                    appOpenAd?.setFullScreenContentCallback(AppOpenContentCallback(this, currentActivity!!))
                    appOpenShown = true
                    appOpenAd?.show(currentActivity!!)
                }
            }
        }
    }

    /**
     * Only onStart is needed; the other process lifecycle events are ignored.
     */
    override fun onResume(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}
    override fun onCreate(owner: LifecycleOwner) {}
    override fun onStop(owner: LifecycleOwner) {}
    override fun onDestroy(owner: LifecycleOwner) {}

    /**
     * Held until deliverContent clears it once full features are active.
     */
    var appOpenAd: AppOpenAd? = null
    /**
     * Set when a request starts and checked by loadAppOpenAd so that two requests do not overlap;
     * nothing in this class clears it.
     */
    var appOpenLoading = false
    /**
     * Load moment in epoch ms, compared against the clock in isAppOpenAdAvailable; nothing in this
     * class assigns it.
     */
    var appOpenLoadTime = 0L

    /**
     * An ad counts as usable for 4 hours (14,400,000 ms) after appOpenLoadTime. An ad loaded at T
     * is usable at T plus 3 h and treated as stale at T plus 5 h, even though the object is still
     * held.
     */
    fun isAppOpenAdAvailable(): Boolean {
        return appOpenAd != null && Date().time - appOpenLoadTime < 4 * 60 * 60 * 1000;
    }

    fun loadAppOpenAd(activity: BaseActivity<*>) {
        if (!adsEnabled) {
            Logger.tree.d("Won't load AppOpenAd")
            return
        }
        // Loads only when no request is in flight and no fresh ad is held; the result arrives in
        // AppOpenLoadCallback.
        if (!appOpenLoading && !isAppOpenAdAvailable()) {
            appOpenLoading = true
            AppOpenAd.load(
                activity,
                "YOUR_APP_OPEN_AD_UNIT_ID",
                AdRequest.Builder().build(),
                AppOpenLoadCallback(
                    this@AdsManager
                )
            )
        } else {
            Logger.tree.d("AppOpenAd already available")
        }
    }

    /**
     * Filled by onAdLoaded and nulled on load failure in the matching load method. deliverContent
     * also nulls this field, the two more-time fields and appOpenAd when full features are active.
     */
    var interstitialAd: InterstitialAd? = null
    var moreTimeInterstitialAd: InterstitialAd?= null
    /**
     * Exposed as a plain field for Java callers. Unlike the interstitial loads, its load callback
     * attaches no full-screen content callback.
     */
    @JvmField
    var moreTimeRewardedAd: RewardedInterstitialAd? = null
    /**
     * At most one native ad is kept: loadNativeAd destroys the previous one before storing a new
     * one.
     */
    var nativeAd: NativeAd? = null

    /**
     * Each call issues a new request and overwrites interstitialAd on success, even if an ad is
     * already held.
     */
    fun loadInterstitialAd(activity: UpdatableActivity<*>) {
        if (!adsEnabled) {
            Logger.tree.d("Won't load InterstitialAd")
            return
        }

        Logger.tree.d("Loading InterstitialAd")

        InterstitialAd.load(
            activity,
            "YOUR_INTERSTITIAL_AD_UNIT_ID",
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    interstitialAd = null
                    CrashReporter.getInstance().recordException(Throwable("InterstitialAd onAdFailedToLoad"),
                        mapOf(
                            "code" to adError.code,
                            "message" to adError.message
                        )
                    )
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    Logger.tree.d("InterstitialAd loaded successfully")
                    // The content callback is attached as soon as the ad arrives, so it is in
                    // place whatever later shows the ad.
                    interstitialAd = ad
                    interstitialAd?.setFullScreenContentCallback(
                        InterstitialAdCallback(
                            this@AdsManager,
                            activity
                        )
                    )
                }
            })
    }

    /**
     * Follows the same flow as loadInterstitialAd, but fills the ad that showMoreTimeInterstitial
     * shows and attaches MoreTimeAdCallback.
     */
    fun loadMoreTimeInterstitialAd(activity: UpdatableActivity<*>) {
        if (!adsEnabled) {
            Logger.tree.d("Won't load MoreTimeInterstitialAd")
            return
        }

        Logger.tree.d("Loading MoreTimeInterstitialAd")

        InterstitialAd.load(
            activity,
            "YOUR_MORE_TIME_INTERSTITIAL_AD_UNIT_ID",
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    moreTimeInterstitialAd = null
                    CrashReporter.getInstance().recordException(Throwable("MoreTimeInterstitialAd onAdFailedToLoad"),
                        mapOf(
                            "code" to adError.code,
                            "message" to adError.message
                        )
                    )
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    Logger.tree.d("MoreTimeInterstitialAd loaded successfully")
                    moreTimeInterstitialAd = ad
                    moreTimeInterstitialAd?.setFullScreenContentCallback(
                        MoreTimeAdCallback(
                            this@AdsManager,
                            activity
                        )
                    )
                }
            })
    }


    /**
     * Fills moreTimeRewardedAd; nothing in this class shows it.
     */
    fun loadMoreTimeRewardedAd(activity: UpdatableActivity<*>) {
        if (!adsEnabled) {
            Logger.tree.d("Won't load MoreTimeRewardedInterstitialAd")
            return
        }

        Logger.tree.d("Loading MoreTimeInterstitialAd")

        RewardedInterstitialAd.load(
            activity,
            "YOUR_MORE_TIME_REWARDED_AD_UNIT_ID",
            AdRequest.Builder().build(),
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    moreTimeRewardedAd = null
                    CrashReporter.getInstance().recordException(Throwable("MoreTimeRewardedInterstitialAd onAdFailedToLoad"),
                        mapOf(
                            "code" to adError.code,
                            "message" to adError.message
                        )
                    )
                }

                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    Logger.tree.d("MoreTimeRewardedInterstitialAd loaded successfully")
                    moreTimeRewardedAd = ad
                }
            })
    }


    /**
     * Each loaded ad is handed straight to the activity's showNativeAd rather than being shown
     * later from the field.
     */
    fun loadNativeAd(activity: UpdatableActivity<*>) {
        if (!adsEnabled) {
            Logger.tree.d("Won't load NativeAd")
            return
        }

        Logger.tree.d("Loading NativeAd")

        val adRequest = AdRequest.Builder().build()

        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        AdLoader.Builder(activity, "YOUR_NATIVE_AD_UNIT_ID")
            .forNativeAd { ad ->
                if (activity.isDestroyed) {
                    ad.destroy()
                    return@forNativeAd
                }
                // Destroying the previous ad before replacing it keeps only one native ad's
                // resources alive.
                nativeAd?.destroy()
                nativeAd = ad
                activity.showNativeAd(ad)
            }
            .withNativeAdOptions(adOptions)
            .withAdListener(AdFailureListener())
            .build()
            .loadAd(adRequest)
    }

    /**
     * Recreated on every loadBanner; the previous view is removed from its container but not
     * destroyed here.
     */
    var bannerAd: AdView? = null

    /**
     * Stored by loadConsentForm. It is cleared on a form-load failure, on a consent-info failure
     * in updateConsent, and by deliverContent before a reload.
     */
    var consentForm: ConsentForm? = null

    /**
     * onLoaded runs only on success; on failure the form is cleared and onLoaded is not called.
     */
    fun loadConsentForm(activity: BaseActivity<*>, onLoaded: (() -> Unit)? = null) {
        UserMessagingPlatform.loadConsentForm(
            activity,
            { form ->
                consentForm = form
                onLoaded?.invoke()
            },
            {
                consentForm = null
            }
        )
    }

    /**
     * Does nothing until loadConsentForm has stored a form. NOT_REQUIRED and UNKNOWN also do
     * nothing.
     * onConsentObtained runs once consent is obtained: at once, or when the form has been answered.
     */
    fun showConsentForm(activity: BaseActivity<*>, onConsentObtained: (() -> Unit)? = null) {
        if (consentForm == null) {
            return
        }
        when (UserMessagingPlatform.getConsentInformation(activity).consentStatus) {
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> return

            ConsentInformation.ConsentStatus.REQUIRED ->
                consentForm?.show(
                    activity,
                    ConsentFormDismissListener(this, activity, onConsentObtained)
                )

            // When the stored IABTCF_VendorConsents string is exactly "0", consent is reset and
            // requested again instead of being reported as obtained.
            ConsentInformation.ConsentStatus.OBTAINED -> if (AppPreferences.getPreferences()
                    .getString("IABTCF_VendorConsents", null) == "0"
            ) refreshConsent(activity) else {
                // Sdk is notified first, then the caller's callback runs.
                Sdk.onConsentObtained()
                onConsentObtained?.invoke()
            }

            ConsentInformation.ConsentStatus.UNKNOWN -> return
        }
    }

    /**
     * Resetting first makes the following consent-info request start from a cleared state; no
     * callback is passed on.
     */
    fun refreshConsent(activity: BaseActivity<*>) {
        UserMessagingPlatform.getConsentInformation(activity).reset()
        updateConsent(activity, null)
    }

    /**
     * Epoch ms of the last time more time was granted, with or without an ad; it drives the
     * 30-second cooldown.
     */
    var lastMoreTimeAdTime: Long = 0

    /**
     * There are three cases. A loaded ad is shown and onAdClosed runs straight after the show
     * call; with no ad and a grant in the last 30 s, a toast appears; otherwise more time is
     * granted without an ad. With the last grant at 100,000 ms, a call at 120,000 toasts (100,000
     * >= 90,000) and one at 140,000 grants.
     */
    fun showMoreTimeInterstitial(activity: UpdatableActivity<*>, onAdClosed: () -> Unit) {
        if (moreTimeInterstitialAd != null) {
            moreTimeInterstitialAd?.show(activity)
            lastMoreTimeAdTime = System.currentTimeMillis()
            onAdClosed()
        } else if (lastMoreTimeAdTime >= System.currentTimeMillis() - 30000) {
            Toast.makeText(activity, R.string.try_again_later, Toast.LENGTH_SHORT).show()
        } else {
            lastMoreTimeAdTime = System.currentTimeMillis()
            onAdClosed()
        }
    }

    /**
     * Loads every ad the app shows; each load does nothing while ads are disabled.
     */
    fun loadAds(activity: MainActivity) {
        loadInterstitialAd(activity)
        loadNativeAd(activity)
        loadAppOpenAd(activity)
        loadMoreTimeInterstitialAd(activity)
        loadMoreTimeRewardedAd(activity)
    }

    /**
     * More free time without the rewarded ad: through the more-time interstitial, see
     * showMoreTimeInterstitial.
     */
    fun requestMoreTime(activity: UpdatableActivity<*>, extraDurationAction: MainFragment.ExtraDurationAction) =
        showMoreTimeInterstitial(activity) { extraDurationAction() }

    /**
     * Creates a fresh AdView on each call; removeAllViews stops repeated calls from stacking
     * banners in the same container.
     */
    private fun loadBanner(activity: MainActivity, frameLayout: FrameLayout) {
        if (!adsEnabled) {
            Logger.tree.d("Won't load Servers BannerAd")
            return
        }
        val adRequest = AdRequest.Builder().build()

        bannerAd = AdView(activity)

        frameLayout.removeAllViews()
        frameLayout.addView(bannerAd)

        bannerAd?.adUnitId = "YOUR_BANNER_AD_UNIT_ID"

        // Banner width in dp: the container's width, or the screen's when not laid out yet
        var adWidthPixels = frameLayout.width.toFloat()
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        if (adWidthPixels == 0f) {
            adWidthPixels = displayMetrics.widthPixels.toFloat()
        }
        // Converts pixels to dp: a 1080 px container at density 2.75 gives 392 dp after
        // truncation.
        val adWidth = (adWidthPixels / displayMetrics.density).toInt()

        bannerAd?.setAdSize(
            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity,
                adWidth
            )
        )

        bannerAd?.setAdListener(BannerAdListener())

        Logger.tree.d("Loading Servers BannerAd")

        bannerAd?.loadAd(adRequest)
    }

    /**
     * Other kinds of activity leave currentActivity unchanged.
     */
    override fun onActivityStarted(activity: Activity) {
        if (activity is BaseActivity<*>) {
            currentActivity = activity
        }
    }

    /**
     * Only started activities are tracked; the remaining activity callbacks are empty.
     */
    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Nested so it can call the private constructor; it owns creation and the purchase-driven
     * switching of ads.
     */
    object AdsHelper {
        /** The application set up last; a second call for it changes nothing. */
        private var application: CoreApplication<*>? = null

        /**
         * Assigns instance before registering the callbacks, so instance is readable by the time
         * they run. A second call with the same application returns at once, while a different one
         * creates and registers a new manager.
         */
        fun initialize(appContext: CoreApplication<*>) {
            if (application === appContext) return
            application = appContext

            Logger.tree.d("Initializing ads")

            AppPreferences.getPreferences().edit().putBoolean("setup", true).apply()

            AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID")
            MobileAds.initialize(appContext, AdsInitListener())

            AdsManager().also { AdsManager.instance = it }
                .also { appContext.registerActivityLifecycleCallbacks(it) }
                .also { ProcessLifecycleOwner.get().lifecycle.addObserver(it) }
        }

        /**
         * Skips when content was delivered before and the purchase state still matches adsEnabled.
         * After a delivery with ads on, hasFullFeatures is false and !adsEnabled is false, so
         * nothing reruns; after a purchase, true no longer equals false, so ads are turned off.
         */
        fun deliverContent(activity: MainActivity) {
            instance.run {
                if (contentDelivered && PurchasesManager.getInstance().hasFullFeatures() == !adsEnabled) {
                    Logger.tree.d("Content delivered are up to date, no need to redeliver")

                    return@run
                }

                contentDelivered = true

                // With full features, ads are switched off and held full-screen ads are dropped,
                // and the activity hides its native ad and products menu and refreshes its
                // servers.
                if (PurchasesManager.getInstance().hasFullFeatures()) {
                    adsEnabled = false

                    appOpenAd = null
                    interstitialAd = null
                    moreTimeInterstitialAd = null
                    moreTimeRewardedAd = null
                    activity.hideNativeAd()
                    activity.hideProductsMenu()
                    activity.refreshServers()

                    return@run
                }

                // Set before the UI-thread block so the load calls inside it pass their adsEnabled
                // check.
                adsEnabled = true

                activity.runOnUiThread {
                    // showConsentForm uses any form already stored; updateConsent then requests
                    // fresh consent info.
                    showConsentForm(activity)
                    updateConsent(activity)

                    loadInterstitialAd(activity)
                    loadNativeAd(activity)
                    loadAppOpenAd(activity)
                    loadMoreTimeInterstitialAd(activity)
                    loadMoreTimeRewardedAd(activity)

                    // updateConsent sets consentUpdated synchronously, so this check sees a reset
                    // made just above and fetches a new form.
                    if (consentUpdated) {
                        consentForm = null
                        loadConsentForm(activity)
                    }
                }

                // Runs on the calling thread, not inside the UI-thread block.
                activity.showProductsMenu()
            }
        }

        fun loadBanner(activity: MainActivity, frameLayout: FrameLayout) {
            instance.loadBanner(activity, frameLayout)
        }
    }

    companion object {
        @Volatile
        lateinit var instance: AdsManager

        /**
         * Static entry point for Java callers; it delegates to AdsHelper.
         */
        @JvmStatic
        fun initialize(appContext: CoreApplication<*>) = AdsHelper.initialize(appContext)
    }
}
