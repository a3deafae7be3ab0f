/*
 * Styles an icon for the main screen by giving it the accent color from the fragment's resources
 * and a size of 24 dp.
 */
package app.ui

import android.os.Build
import com.brilelin.vpnz.R
import com.brilelin.vpnz.fragments.MainFragment
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.sizeDp

class AccentColorApplier(private val fragment: MainFragment) : Function1<IconicsDrawable, Unit> {
    override fun invoke(icon: IconicsDrawable) {
        val resources = fragment.resources
        // API 23 added the getColor overload that takes a theme; older versions use the
        // single-argument form.
        val color = if (Build.VERSION.SDK_INT >= 23) {
            resources.getColor(R.color.accent, null)
        } else {
            resources.getColor(R.color.accent)
        }
        icon.colorInt = color
        icon.sizeDp = 24
    }
}
