/*
 * Checks the settings screen and the privacy display screen, each opened from the drawer of a
 * fully started MainActivity. Every test builds its own activity through open, which also records
 * the controller so tearDown can close it. State the screen reads as it starts, such as the
 * consent status and timestamp, is written before open. Later changes are made by setting
 * preferences directly. Their effects are read back as summaries, visibility, posted
 * notifications, started intents and toasts, observed through Robolectric shadows.
 */
package com.brilelin.vpnz.fragments

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreferenceCompat
import com.brilelin.vpnz.R
import com.brilelin.vpnz.activities.MainActivity
import com.brilelin.vpnz.services.VPNService
import consent.ConsentStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import storage.AppPreferences
import testing.close
import testing.openItem

@RunWith(RobolectricTestRunner::class)
class PreferencesAndDisplayFragmentTest
{
	private var controller: ActivityController<MainActivity>? = null

	@After
	fun tearDown() = controller.close()

	/** Opens a drawer item of a started MainActivity and returns the screen it shows. */
	private fun open(itemId: Int): Pair<MainActivity, Fragment>
	{
		val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
		return activity to activity.openItem(itemId)
	}

	@Test
	fun summaryFollowsValueAndConsentEntriesShowWithoutConsent()
	{
		val (activity, fragment) = open(R.id.nav_settings)
		fragment as PreferencesFragment
		val retries = fragment.findPreference<SeekBarPreference>("reconnect_retries")!!
		// With nothing stored, the seek bar holds 5, and the summary is that value formatted into
		// reconnect_retries_summary.
		assertEquals(activity.getString(R.string.reconnect_retries_summary, 5), retries.summary)

		// Setting value directly must rewrite the summary at once, with no looper idling in
		// between.
		retries.value = 7
		assertEquals(activity.getString(R.string.reconnect_retries_summary, 7), retries.summary)
		// With no consent status stored, both consent-related entries are expected to be visible.
		assertTrue(fragment.findPreference<Preference>("ads_category")!!.isVisible)
		assertTrue(fragment.findPreference<Preference>("reset_gdpr")!!.isVisible)
	}

	@Test
	fun consentEntriesStayHiddenWhereConsentIsNotRequired()
	{
		// Status 1 is UMP's NOT_REQUIRED; a recent consent period keeps it at start (an older one is reset).
		AppPreferences.getPreferences().edit().putLong("last_gdpr_consent_timestamp", System.currentTimeMillis()).commit()
		// Written through ConsentStorage's own store rather than AppPreferences, and before open,
		// so the screen reads it as it starts.
		ConsentStorage.getInstance(RuntimeEnvironment.getApplication()).store.preferences.edit().putInt("consent_status", 1).commit()
		val (_, fragment) = open(R.id.nav_settings)
		fragment as PreferencesFragment
		assertFalse(fragment.findPreference<Preference>("ads_category")!!.isVisible)
		assertFalse(fragment.findPreference<Preference>("reset_gdpr")!!.isVisible)
	}

	@Test
	fun persistentNotificationFollowsTheSwitchWhileNoTunnelRuns()
	{
		val (activity, fragment) = open(R.id.nav_settings)
		val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
		val switch = (fragment as PreferencesFragment).findPreference<SwitchPreferenceCompat>("persistent_notif")!!
		// Switching off and then on forces a real change whatever the stored state, so turning it
		// on posts the notification.
		switch.isChecked = false
		switch.isChecked = true
		// The notification with id 6 is the one the switch posts and cancels.
		assertNotNull(notifications.getNotification(6))
		switch.isChecked = false
		assertNull(notifications.getNotification(6))

		// A running VPN service keeps its notification.
		switch.isChecked = true
		// The service is only created, not started or bound; its existence alone must keep the
		// notification when the switch turns off.
		val service = Robolectric.buildService(VPNService::class.java).create()
		switch.isChecked = false
		assertNotNull(notifications.getNotification(6))
		// Destroyed here because this controller is not held in a field that tearDown closes.
		service.destroy()
	}

	@Test
	fun systemScreensOpenOrFallBackWhenMissing()
	{
		val (activity, fragment) = open(R.id.nav_settings)
		fragment as PreferencesFragment
		val vpnSettings = fragment.findPreference<Preference>("go_to_vpn_settings")!!
		val appInfo = fragment.findPreference<Preference>("go_to_info_page_key")!!
		vpnSettings.performClick()
		assertEquals(Settings.ACTION_VPN_SETTINGS, shadowOf(activity).nextStartedActivity.action)

		// Without those screens: a toast, and the app list in place of the app's details.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
		vpnSettings.performClick()
		assertEquals(activity.getString(R.string.no_app_event), ShadowToast.getTextOfLatestToast())
		// Only the applications-list action is made resolvable, so the app-details intent fails
		// and this list is started in its place.
		val appList = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "Apps" } }
		shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), appList)
		appInfo.performClick()
		assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
	}

	@Test
	fun privacyItemLoadsItsPage()
	{
		val (activity, fragment) = open(R.id.nav_privacy)
		val webview = (fragment as DisplayFragment<*>).binding.webview
		// The shadow records the last URL passed to loadUrl, here the bundled asset under the
		// android_asset path.
		assertEquals("file:///android_asset/html/privacy.html", shadowOf(webview).lastLoadedUrl)
		// Reads the same asset directly, to check that it ships with the app and carries the
		// expected heading.
		assertTrue(activity.assets.open("html/privacy.html").reader().readText().contains("Privacy policy"))
	}
}
