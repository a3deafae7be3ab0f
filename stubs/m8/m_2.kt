// Stand-in for Play Core's in-app update component (the library can't be had here): a.c() gives the
// component's one AppUpdateManager (b_2).
package m8

import e2.u_2

class m_2(private val module: u_2) {
    val a = Provider()

    inner class Provider {
        private val manager by lazy { b_2(module.c()) }

        fun c(): Any = manager
    }
}
