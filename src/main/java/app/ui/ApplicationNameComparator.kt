/*
 * Orders two applications by comparing their names, for use when sorting app lists.
 */
package app.ui

import com.brilelin.data.models.Application

object ApplicationNameComparator : Function2<Application, Application, Int> {
    override fun invoke(appA: Application, appB: Application): Int {
        return appA.name.compareTo(appB.name)
    }
}
