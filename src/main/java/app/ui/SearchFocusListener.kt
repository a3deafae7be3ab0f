/*
 * When the search field loses focus, puts the fragment's current query back into it; gaining focus
 * does nothing.
 */
package app.ui

import com.arlib.floatingsearchview.FloatingSearchView
import com.brilelin.vpnz.fragments.AllowedAppsFragment

class SearchFocusListener(private val fragment: AllowedAppsFragment) : FloatingSearchView.OnFocusChangeListener {
    override fun onFocus() {}

    override fun onFocusCleared() {
        fragment.binding.searchView.setSearchText(fragment.query)
    }
}
