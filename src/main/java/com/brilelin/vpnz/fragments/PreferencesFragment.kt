/*
 * Builds the settings screen from an XML resource and keeps the summaries of the reconnect and
 * auto-mode entries in step with the stored values. While the fragment is resumed, it listens for
 * shared preference changes. A change to one of those keys refreshes the matching summary, and a
 * change to persistent_notif shows or cancels the notification. Clicks on three keys open the
 * system VPN or app-details settings or renew ad consent; other clicks go to the base class. The
 * ads entries are revealed only when the stored consent status is not 1.
 */
package com.brilelin.vpnz.fragments

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import app.core.Describable
import app.ui.SetColorResourceAltLambda
import app.ui.SetColorResourceLambda
import com.brilelin.data.models.Server
import com.brilelin.helpers.AdsManager
import consent.ConsentStorage
import utils.DeviceUtils
import com.brilelin.helpers.NotificationHelper
import storage.AppPreferences
import com.brilelin.vpnz.R
import com.brilelin.vpnz.activities.MainActivity
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import com.takisoft.preferencex.PreferenceCategory
import com.takisoft.preferencex.PreferenceFragmentCompat

class PreferencesFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener, Describable
{
	// Looked up on first use, after onCreatePreferencesFix has loaded the XML. A key missing from
	// the XML gives null, and the summary updates then do nothing.
	private val autoModePreference by lazy { findPreference<ListPreference>("auto_mode") }
	private val reconnectTimeoutPreference by lazy { findPreference<SeekBarPreference>("reconnect_timeout") }
	private val reconnectRetriesPreference by lazy { findPreference<SeekBarPreference>("reconnect_retries") }

	override fun onPause(): Unit
	{
		super.onPause()

		// Paired with the registration in onResume, so changes are handled only between resume and
		// pause.
		preferenceManager!!.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
	}

	override fun onResume(): Unit
	{
		super.onResume()

		preferenceManager!!.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
	}

	// Returning true marks the click as handled for the three known keys.
	override fun onPreferenceTreeClick(preference: Preference): Boolean = when (preference.key) {
		"go_to_vpn_settings" -> {
			val context: Context? = this.activity
			if (context != null) {
				try {
					context.startActivity(Intent().apply {
						action = Settings.ACTION_VPN_SETTINGS
					})
				} catch (ex: ActivityNotFoundException) {
					// When no activity handles the VPN settings action, a short toast is shown
					// instead.
					Toast.makeText(context, R.string.no_app_event, Toast.LENGTH_SHORT).show()
				}
			}
			true
		}
		"reset_gdpr" -> {
			// The host must be a MainActivity, otherwise this cast throws ClassCastException.
			val activity: MainActivity = this.activity as MainActivity
			AdsManager.instance.refreshConsent(activity)
			true
		}
		"go_to_info_page_key" -> {
			val context: Context? = this.activity
			if (context != null) {
				try {
					context.startActivity(Intent().apply {
						action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
						data = Uri.parse("package:" + context.packageName)
					})
				} catch (ex: ActivityNotFoundException) {
					// When the app's details screen cannot be opened, the general list of app
					// settings is opened instead.
					context.startActivity(Intent().apply {
						action = Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS
					})
				}
			}
			true
		}
		else -> super.onPreferenceTreeClick(preference)
	}

	override fun onSharedPreferenceChanged(sp: SharedPreferences, key: String?): Unit
	{
		when (key) {
			"reconnect_timeout" -> updateTimeoutSummary()
			"reconnect_retries" -> updateRetriesSummary()
			"auto_mode" -> updateAutoModeSummary()
			"persistent_notif" -> {
				// When the key has no stored value, the default of true applies.
				if (sp.getBoolean(key, true)) {
					NotificationHelper.showPersistentNotification(requireContext(), MainActivity::class.java)
				} else {
					val context: Context = requireContext()
					// The notification is cancelled only while the service is not running, so it
					// stays up while the service runs.
					if (!DeviceUtils.isServiceRunning()) {
						NotificationManagerCompat.from(context).cancel(NotificationHelper.NOTIFICATION_ID)
					}
				}
			}
			else -> { }
		}
	}

	override fun onCreatePreferencesFix(savedInstanceState: Bundle?, rootKey: String?): Unit
	{
		setPreferencesFromResource(R.xml.preferences, rootKey)

		// Summaries are filled here once, because the listener reports only later changes.
		this.updateTimeoutSummary()
		this.updateRetriesSummary()

		val color: Int = ContextCompat.getColor(requireContext(), R.color.primary)
		findPreference<ListPreference>("auto_mode")?.icon = IconicsDrawable(requireContext(), FontAwesome.Icon.faw_bolt).apply(SetColorResourceLambda(color))
		findPreference<SeekBarPreference>("reconnect_retries")?.icon = IconicsDrawable(requireContext(), FontAwesome.Icon.faw_redo).apply(SetColorResourceAltLambda(color))
		// Entries and their values come from Server, so the list matches the connect modes it
		// defines.
		autoModePreference?.entries = Server.getConnectModeEntries(requireContext())
		autoModePreference?.entryValues = Server.getConnectModeValues()
		this.updateAutoModeSummary()

		val activity: MainActivity = this.activity as MainActivity
		// Fails when the ads manager has not been initialized yet
		AdsManager.instance

		// Any stored consent_status other than 1, including 0 when nothing is stored, makes the
		// ads category and its reset entry visible.
		if (ConsentStorage.getInstance(activity).store.preferences.getInt("consent_status", 0) != 1) {
			this.findPreference<PreferenceCategory>("ads_category")?.isVisible = true
			this.findPreference<Preference>("reset_gdpr")?.isVisible = true
		}
	}

	fun updateAutoModeSummary(): Unit
	{
		// Falls back to "load" when auto_mode has no stored value.
		autoModePreference?.summary = getString(R.string.auto_mode_summary, Server.getAutoModeString(
			this.requireContext(),
			AppPreferences.getPreferences().getString("auto_mode", "load")
		))
	}

	fun updateRetriesSummary(): Unit
	{
		// Falls back to 5 retries when nothing is stored.
		reconnectRetriesPreference?.summary = getString(R.string.reconnect_retries_summary, AppPreferences.getPreferences().getInt("reconnect_retries", 5))
	}

	fun updateTimeoutSummary(): Unit
	{
		// Falls back to 8 when nothing is stored.
		reconnectTimeoutPreference?.summary = getString(R.string.reconnect_timeout_summary, AppPreferences.getPreferences().getInt("reconnect_timeout", 8))
	}

	override fun describe(): String = "PreferencesFragment"
}
