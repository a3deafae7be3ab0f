/*
 * Styles an icon with the color int passed in and a 24 dp size; the body is the same as
 * SetColorResourceLambda.
 */
package app.ui

import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.iconics.utils.sizeDp

class SetColorResourceAltLambda(private val color: Int) : Function1<IconicsDrawable, Unit> {
    override fun invoke(icon: IconicsDrawable) {
        icon.colorInt = color
        icon.sizeDp = 24
    }
}
