package utils

import app.core.BaseActivity
import com.brilelin.helpers.AdsManager
import com.google.android.ump.ConsentInformation
import storage.AppPreferences

/**
 * Runs when the consent information is up to date. After a reset (adsManager.consentUpdated) a new
 * consent period starts, stored as "last_gdpr_consent_timestamp". When a form is available it is
 * loaded and shown if required; otherwise onConsentGathered runs at once.
 */
class ConsentInfoUpdateListener(
    private val consentInformation: ConsentInformation,
    private val adsManager: AdsManager,
    private val activity: BaseActivity<*>,
    private val onConsentGathered: (() -> Unit)?
) : ConsentInformation.OnConsentInfoUpdateSuccessListener {
    override fun onConsentInfoUpdateSuccess() {
        if (adsManager.consentUpdated) {
            AppPreferences.getPreferences().edit().putLong("last_gdpr_consent_timestamp", System.currentTimeMillis()).apply()
        }
        if (consentInformation.isConsentFormAvailable) {
            adsManager.loadConsentForm(activity) { adsManager.showConsentForm(activity, onConsentGathered) }
        } else {
            onConsentGathered?.invoke()
        }
    }
}
