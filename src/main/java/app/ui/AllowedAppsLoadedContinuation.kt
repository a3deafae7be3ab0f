/*
 * Runs once the allowed-apps list has loaded. It fills the fragment's adapter with the apps and
 * attaches the adapter to the list view. It then shows the container, re-enables the search view
 * with its hint, and prints the active-apps count against the total.
 */
package app.ui

import com.brilelin.data.models.Application
import com.brilelin.vpnz.R
import com.brilelin.vpnz.fragments.AllowedAppsFragment
import kotlinx.coroutines.CoroutineScope
import views.ViewUtils

class AllowedAppsLoadedContinuation(
        private val fragment: AllowedAppsFragment,
        private val apps: ArrayList<Application>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.adapter.apply {
            this.shownApps = apps
            // allApps gets its own copy, while shownApps shares the passed list.
            allApps = ArrayList(apps)
            for (app in apps) {
                if (app.isActive) activeAppsCount += 1
            }
        }
        fragment.binding.rvAppsList.adapter = fragment.adapter
        ViewUtils.show(fragment.binding.container)
        fragment.binding.searchView.apply {
            isEnabled = true
            setSearchFocusable(true)
            hideProgress()
            setSearchHint(fragment.getString(R.string.app_search_hint))
        }
        fragment.binding.activeAppsText.apply {
            // Example: 3 active apps out of 10 loaded gives the string formatted with 3 and 10.
            text = fragment.getString(R.string.active_apps_count, fragment.adapter.activeAppsCount, apps.size)
        }
    }
}
