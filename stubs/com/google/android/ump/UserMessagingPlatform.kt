// Stand-in for Google's User Messaging Platform (the UMP SDK can't be had here). The device counts as
// one where consent is required: until the form has been answered the status is REQUIRED. The form is
// a plain two-button dialog; either answer leaves the status OBTAINED, as UMP does, and writes the
// IAB vendor-consent string ("1" agreed, "0" declined) to the app's default preferences. The status
// lives in consent.ConsentStorage.
package com.google.android.ump

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import consent.ConsentStorage

object UserMessagingPlatform {
    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = StoredConsentInformation(context)

    /**
     * This stub answers at once, on the calling thread, with a new form and never calls onFailure,
     * unlike UMP, which loads the form over the network and can report a FormError.
     */
    @JvmStatic
    fun loadConsentForm(context: Context, onLoaded: OnConsentFormLoadSuccessListener, onFailure: OnConsentFormLoadFailureListener) =
        onLoaded.onConsentFormLoadSuccess(ConsentForm())

    fun interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(form: ConsentForm)
    }

    fun interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(error: FormError)
    }
}

interface ConsentInformation {
    val consentStatus: Int
    val isConsentFormAvailable: Boolean

    fun reset()

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    )

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }
}

private class StoredConsentInformation(context: Context) : ConsentInformation {
    private val preferences: SharedPreferences = ConsentStorage.getInstance(context).store.preferences
    private val appPreferences = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    override val consentStatus get() = preferences.getInt("consent_status", ConsentInformation.ConsentStatus.UNKNOWN)
    override val isConsentFormAvailable get() = consentStatus != ConsentInformation.ConsentStatus.UNKNOWN

    override fun reset() {
        preferences.edit().remove("consent_status").apply()
        appPreferences.edit().remove("IABTCF_VendorConsents").apply()
    }

    override fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: ConsentInformation.OnConsentInfoUpdateSuccessListener,
        onFailure: ConsentInformation.OnConsentInfoUpdateFailureListener
    ) {
        // This stub asks no server and ignores params and onFailure, so UNKNOWN always becomes
        // REQUIRED and never NOT_REQUIRED, unlike UMP, which asks its server and can report a
        // failure.
        if (consentStatus == ConsentInformation.ConsentStatus.UNKNOWN) {
            preferences.edit().putInt("consent_status", ConsentInformation.ConsentStatus.REQUIRED).apply()
        }
        activity.runOnUiThread { onSuccess.onConsentInfoUpdateSuccess() }
    }

    fun answer(agreed: Boolean) {
        preferences.edit().putInt("consent_status", ConsentInformation.ConsentStatus.OBTAINED).apply()
        appPreferences.edit().putString("IABTCF_VendorConsents", if (agreed) "1" else "0").apply()
    }
}

class ConsentRequestParameters private constructor(val tagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var underAge = false

        fun setTagForUnderAgeOfConsent(tag: Boolean) = apply { underAge = tag }

        fun build() = ConsentRequestParameters(underAge)
    }
}

class FormError(val errorCode: Int, val message: String)

class ConsentForm internal constructor() {
    fun show(activity: Activity, onDismissed: OnConsentFormDismissedListener) {
        val information = StoredConsentInformation(activity)
        AlertDialog.Builder(activity)
            .setMessage("This app shows ads. May its ad partners use data about you to personalise them?")
            .setCancelable(false)
            .setPositiveButton("Consent") { _, _ -> information.answer(true) }
            .setNegativeButton("Do not consent") { _, _ -> information.answer(false) }
            .setOnDismissListener { onDismissed.onConsentFormDismissed(null) }
            .show()
    }

    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }
}
