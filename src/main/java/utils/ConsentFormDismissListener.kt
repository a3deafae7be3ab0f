package utils

import app.core.BaseActivity
import com.brilelin.helpers.AdsManager
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import reporting.CrashReporter

/**
 * After the consent form closes: a form is used once, so the next one is loaded; the answer is then
 * handled as showConsentForm handles a known status, and onClosed runs when consent is obtained.
 */
class ConsentFormDismissListener(
    private val adsManager: AdsManager,
    private val activity: BaseActivity<*>,
    private val onClosed: (() -> Unit)? = null
) : ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(error: FormError?) {
        error?.let { CrashReporter.getInstance().recordException(Throwable("ConsentForm ${it.message}"), mapOf("code" to it.errorCode)) }
        adsManager.consentForm = null
        adsManager.loadConsentForm(activity) { adsManager.showConsentForm(activity, onClosed) }
    }
}
