/*
 * Drives the allowed-apps screen against packages installed into Robolectric's package manager. It
 * reads results from the adapter's shownApps and from the excluded set in AppPreferences. Packages
 * and the stored exclusion go in before the activity is built, so the first load sees them. The
 * single test toggles, searches and resets in order, and each step relies on the state the step
 * before it left. The controller field lets tearDown close the activity even when an assertion
 * fails.
 */
package com.brilelin.vpnz.fragments

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import adapters.AppsAdapter
import com.brilelin.vpnz.R
import com.brilelin.vpnz.activities.MainActivity
import testing.close
import testing.layOut
import testing.openItem
import testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.AppPreferences

@RunWith(RobolectricTestRunner::class)
class AllowedAppsFragmentTest
{
	// Assigned as soon as the activity is built; it stays null if building fails, which the
	// nullable close extension accepts.
	private var controller: ActivityController<MainActivity>? = null

	@After
	fun tearDown() = controller.close()

	// With no permissions given, requestedPermissions is left null rather than set to an empty
	// array.
	private fun install(packageName: String, label: String, vararg permissions: String)
	{
		val info = PackageInfo().apply {
			this.packageName = packageName
			requestedPermissions = if (permissions.isEmpty()) null else arrayOf(*permissions)
			applicationInfo = ApplicationInfo().apply {
				this.packageName = packageName
				name = label
				nonLocalizedLabel = label
			}
		}
		shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(info)
	}


	@Test
	fun listsTogglesFiltersAndResets()
	{
		install("org.example.beta", "Beta", "android.permission.INTERNET")
		install("org.example.alpha", "Alpha", "android.permission.CAMERA", "android.permission.INTERNET")
		install("org.example.gamma", "Gamma", "android.permission.INTERNET")
		// Offline (CAMERA only) and None (no permissions) are the packages the first list
		// assertion expects to be left out.
		install("org.example.offline", "Offline", "android.permission.CAMERA")
		install("org.example.none", "None")
		// commit writes synchronously, so the fragment's first load already sees gamma as
		// excluded.
		AppPreferences.getPreferences().edit().putStringSet("not_allowed_apps", setOf("org.example.gamma")).commit()

		val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
		val fragment = activity.openItem(R.id.nav_allowed_apps) as AllowedAppsFragment
		val adapter = fragment.adapter
		val binding = fragment.binding
		// The container turns visible only once loading is done, so the reads of shownApps below
		// see the full list.
		waitFor { binding.container.visibility == View.VISIBLE }

		// INTERNET apps only, the app itself left out, sorted by name; the stored exclusion starts off.
		assertEquals(listOf("Alpha", "Beta", "Gamma"), adapter.shownApps.map { it.name })
		assertEquals(listOf(true, true, false), adapter.shownApps.map { it.isActive })
		// 2 active of 3 shown: Alpha and Beta are on, and Gamma is off from the stored set.
		assertEquals(activity.getString(R.string.active_apps_count, 2, 3), binding.activeAppsText.text.toString())
		assertEquals(true, binding.searchView.isEnabled)

		// Switching Alpha off through its row adds it to the set the VPN service reads.
		binding.rvAppsList.layOut()
		(binding.rvAppsList.findViewHolderForAdapterPosition(0) as AppsAdapter.ViewHolder).active.performClick()
		// Position 0 is Alpha because of the name sort; the stored gamma stays and alpha joins it,
		// so the count falls to 1 of 3.
		assertEquals(setOf("org.example.gamma", "org.example.alpha"), AppPreferences.getExcludedApps())
		assertEquals(activity.getString(R.string.active_apps_count, 1, 3), binding.activeAppsText.text.toString())
		// And back on removes it again.
		(binding.rvAppsList.findViewHolderForAdapterPosition(0) as AppsAdapter.ViewHolder).active.performClick()
		assertEquals(setOf("org.example.gamma"), AppPreferences.getExcludedApps())

		// Search narrows by name, ignoring case; clearing shows all again.
		fragment.onSearchAction("gAM")
		// The filtered list is polled, because it need not be applied within the call; only Gamma
		// contains "gam" when case is ignored.
		waitFor { adapter.shownApps.size == 1 }
		assertEquals("Gamma", adapter.shownApps[0].name)
		// query keeps the text exactly as typed, not lower-cased.
		assertEquals("gAM", fragment.query)
		fragment.onClearSearchClicked()
		waitFor { adapter.shownApps.size == 3 }

		// Reset switches every app on and removes the stored set.
		binding.reset.performClick()
		// No wait precedes these checks, so reset must update the flags, the preference and the
		// count text within the click.
		assertEquals(listOf(true, true, true), adapter.shownApps.map { it.isActive })
		// The key is removed outright, not stored as an empty set.
		assertEquals(false, AppPreferences.getPreferences().contains("not_allowed_apps"))
		assertEquals(activity.getString(R.string.active_apps_count, 3, 3), binding.activeAppsText.text.toString())
	}
}
