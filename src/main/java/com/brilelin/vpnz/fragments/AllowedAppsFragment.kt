/*
 * Lists the installed apps that request the INTERNET permission and filters that list by search
 * text. Setup disables the search bar and shows its progress indicator. A background coroutine
 * then builds the app list sorted by name and marks apps found in the stored excluded set as
 * inactive. It hands the list to AllowedAppsLoadedContinuation on the main thread. Every search
 * callback stores its text in query and passes it to the adapter's filter, and the adapter reports
 * count changes back through onActiveCountChanged.
 */
package com.brilelin.vpnz.fragments

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.arlib.floatingsearchview.FloatingSearchView
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion
import com.brilelin.data.models.Application
import com.brilelin.helpers.AdsManager
import com.brilelin.vpnz.R
import com.brilelin.vpnz.activities.MainActivity
import adapters.AppsAdapter
import databinding.AllowedAppsBinding
import com.google.android.material.appbar.AppBarLayout
import app.core.BaseFragment
import storage.AppPreferences
import app.ui.AllowedAppsLoadedContinuation
import app.ui.ApplicationNameComparator
import app.ui.ClickActionHandler
import app.ui.ComparatorAdapter
import app.ui.SearchFocusListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All UI events of the screen arrive here: app bar offset changes, adapter count changes and the
 * search bar's query, search and clear callbacks.
 */
class AllowedAppsFragment : BaseFragment<MainActivity, AllowedAppsBinding>(), AppBarLayout.OnOffsetChangedListener, AppsAdapter.Listener, FloatingSearchView.OnSearchListener, FloatingSearchView.OnQueryChangeListener, FloatingSearchView.OnClearSearchActionListener
{
	private val logTag: String = "AllowedAppsFragment"

	// Last search text given to the adapter filter; every search callback keeps it in step.
	var query: String = ""
	// Created with this fragment as its listener, so active count changes come back to
	// onActiveCountChanged; @JvmField makes it a plain field for Java code.
	@JvmField val adapter = AppsAdapter(this)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit
	{
		with(binding) {
			// The banner is only requested while a host activity is attached.
			hostActivity?.let { AdsManager.AdsHelper.loadBanner(it, bannerLayout) }

			rvAppsList.setHasFixedSize(true)
			rvAppsList.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
			appbar.addOnOffsetChangedListener(this@AllowedAppsFragment)
			reset.setOnClickListener(ClickActionHandler(0, this@AllowedAppsFragment))
			// The search stays disabled until the installed apps are loaded
			searchView.isEnabled = false
			searchView.setSearchFocusable(false)
			searchView.showProgress()
			searchView.setOnClearSearchActionListener(this@AllowedAppsFragment)
			searchView.setOnQueryChangeListener(this@AllowedAppsFragment)
			searchView.setOnSearchListener(this@AllowedAppsFragment)
			searchView.setOnFocusChangeListener(SearchFocusListener(this@AllowedAppsFragment))
		}

		// Scanning packages and loading labels and icons can be slow, so it runs on the Default
		// dispatcher rather than the main thread.
		CoroutineScope(Dispatchers.Default).launch {
			val allApps = getAllInstalledApps()

			// The fragment may be detached during the scan; in that case the result is dropped and
			// no view is touched.
			if (hostActivity != null && isAdded) {
				// The finished list goes to AllowedAppsLoadedContinuation, which runs on the main
				// thread.
				withContext(Dispatchers.Main, AllowedAppsLoadedContinuation(this@AllowedAppsFragment, allApps))
			}
		}
	}

	// Runs on the calling thread and returns an empty list when no host activity is attached. For
	// example, a package that requests both CAMERA and INTERNET is added once, because the inner
	// loop stops at the first match.
	private fun getAllInstalledApps(): ArrayList<Application>
	{
		val apps = ArrayList<Application>()

		hostActivity?.packageManager?.let { packageManager ->
			for (packageInfo in packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
				// The app itself is left out of its own list.
				if (packageInfo.packageName != "com.brilelin.vpnz") {
					// Packages that request no permissions have a null array and are skipped.
					val requestedPermissions = packageInfo.requestedPermissions ?: continue

					// Only apps that may use the network are listed
					for (permission in requestedPermissions) {
						if (TextUtils.equals(permission, "android.permission.INTERNET")) {
							apps.add(Application(
								packageManager.getApplicationLabel(packageInfo.applicationInfo!!).toString(),
								packageInfo.packageName,
								packageManager.getApplicationIcon(packageInfo.applicationInfo!!)
							))
							break
						}
					}
				}
			}

			// Sorting happens before the excluded flags are set, so the order does not depend on
			// exclusion.
			apps.sortWith(ComparatorAdapter(ApplicationNameComparator))

			// Entries whose package name is in the stored excluded set get isActive false; all
			// others keep their initial value.
			val excludedApps = AppPreferences.getExcludedApps()
			if (excludedApps.isNotEmpty()) {
				for (application in apps) {
					if (excludedApps.contains(application.packageName)) {
						application.isActive = false
					}
				}
			}
		}

		return apps
	}

	// Shows the active count against the size of adapter.allApps, for example 12 of 40.
	override fun onActiveCountChanged(activeCount: Int): Unit = with(binding) {
		activeAppsText.text = getString(R.string.active_apps_count, activeCount, adapter.allApps.size)
	}

	// Clearing resets the stored query and filters with an empty string.
	override fun onClearSearchClicked(): Unit
	{
		query = ""

		adapter.filter.filter("")
	}

	override fun onSearchAction(query: String): Unit
	{
		this.query = query

		adapter.filter.filter(query)
	}

	// A chosen suggestion uses its body text as the query.
	override fun onSuggestionClicked(searchSuggestion: SearchSuggestion): Unit
	{
		val body: String = searchSuggestion.body
		this.query = body

		adapter.filter.filter(body)
	}

	// When the text goes from non-empty to empty, only the suggestions are cleared and query and
	// filter stay unchanged. Any other change stores the new text, with null turned into an empty
	// string, and filters with the raw new text.
	override fun onSearchTextChanged(oldQuery: String?, newQuery: String?): Unit
	{
		if (oldQuery != "" && newQuery == "") {
			with(binding) {
				searchView.clearSuggestions()
			}
		} else {
			this.query = newQuery.orEmpty()

			adapter.filter.filter(newQuery)
		}
	}

	// Shifts the search bar by the app bar's vertical offset so that it moves with the collapsing
	// bar.
	override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int): Unit = with(binding) {
		searchView.translationY = verticalOffset.toFloat()
	}

	// Inflates the layout without a parent and checks each required child in turn. The id variable
	// always holds the view being checked, so the exception names the first missing one.
	override fun createBinding(): AllowedAppsBinding
	{
		val view: View = this.requireActivity().layoutInflater.inflate(R.layout.fragment_allowed_apps, null, false)

		var id: Int = R.id.active_apps_count
		val activeAppsCount: TextView? = ViewBindings.findChildViewById(view, R.id.active_apps_count)
		if (activeAppsCount != null) {
			id = R.id.appbar
			val appbar: AppBarLayout? = ViewBindings.findChildViewById(view, R.id.appbar)
			if (appbar != null) {
				id = R.id.bannerLayout
				val bannerLayout: FrameLayout? = ViewBindings.findChildViewById(view, R.id.bannerLayout)
				if (bannerLayout != null) {
					id = R.id.container
					val container: ConstraintLayout? = ViewBindings.findChildViewById(view, R.id.container)
					if (container != null) {
						// The root must be a ConstraintLayout, or this cast throws.
						val root = view as ConstraintLayout
						id = R.id.reset
						val reset: AppCompatButton? = ViewBindings.findChildViewById(view, R.id.reset)
						if (reset != null) {
							id = R.id.rvAppsList
							val rvAppsList: RecyclerView? = ViewBindings.findChildViewById(view, R.id.rvAppsList)
							if (rvAppsList != null) {
								id = R.id.search_view
								val searchView: FloatingSearchView? = ViewBindings.findChildViewById(view, R.id.search_view)
								if (searchView != null) {
									id = R.id.separator
									val separator: View? = ViewBindings.findChildViewById(view, R.id.separator)
									if (separator != null) {
										return AllowedAppsBinding(
											root,
											activeAppsCount,
											appbar,
											bannerLayout,
											container,
											reset,
											rvAppsList,
											searchView,
											separator,
										)
									}
								}
							}
						}
					}
				}
			}
		}

		throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
	}

	override fun describe(): String = logTag
}
