// Stand-in for Play Core's context module under the scrambled name UpdatableActivity uses (the
// library can't be had here): kind 3 provides the application context.
package e2

import android.content.Context

class u_2(private val kind: Int, private val context: Context) {
    fun c(): Context = context
}
