/*
 * Base activity that asks appUpdateManager for info when created and when resumed and, depending
 * on that info, calls its b method with a mode and this activity. startUpdateFlow picks the mode
 * and records it in updateFlowMode. onActivityResult handles request code 63 by retrying the flow
 * or, after a cancel in mode 1, showing a dialog that can only be left by retrying or closing the
 * app.
 */
package app.core

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.viewbinding.ViewBinding
import reporting.CrashReporter
import com.brilelin.vpnz.R
import com.google.android.gms.ads.nativead.NativeAd
import e2.u_2

abstract class UpdatableActivity<T: ViewBinding> : BaseActivity<T>() {
    /**
     * Built once per activity from a component cached in m8.d_2.b; the lock on the m8.d_2 class
     * keeps concurrent first uses from creating it twice.
     */
    val appUpdateManager: m8.b_2 by lazy {
        val component = synchronized(m8.d_2::class.java) {
            if (m8.d_2.b == null) {
                m8.d_2.b = m8.m_2(u_2(3, applicationContext ?: this))
            }
            m8.d_2.b
        }
        component.a.c() as m8.b_2
    }

    override fun onResume() {
        super.onResume()
        // When info.a is 3, b is called with mode 1, and any failure is recorded with
        // CrashReporter instead of being thrown.
        appUpdateManager.a().e { info ->
            if (info.a == 3) {
                try {
                    appUpdateManager.b(info, 1, this)
                } catch (e: Exception) {
                    CrashReporter.getInstance().recordException(e, mapOf("message" to "startUpdateFlowForResult failed"))
                }
            }
        }
    }

    abstract fun showNativeAd(nativeAd: NativeAd)

    /**
     * Last mode chosen by startUpdateFlow; onActivityResult reads it to decide whether a cancel
     * needs the dialog.
     */
    var updateFlowMode: Int = 0

    fun startUpdateFlow() {
        appUpdateManager.a().e { info ->
            if (info.a == 2) {
                // Prefers mode 1 when info.b exceeds 3 and info.a returns non-null for it,
                // otherwise mode 0 when info.b is above 0. For example, info.b of 2 skips mode 1
                // and tries mode 0. If neither holds, it returns without calling b and leaves
                // updateFlowMode unchanged.
                updateFlowMode = if (info.b > 3 && info.a(m8.c_2.c(1)) != null) {
                    1
                } else if (info.b > 0 && info.a(m8.c_2.c(0)) != null) {
                    0
                } else {
                    return@e
                }

                try {
                    appUpdateManager.b(
                        info,
                        updateFlowMode,
                        this
                    )
                } catch (e: Exception) {
                }
            }
        }
    }

    @Suppress("deprecation")
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code goes to the superclass.
        if (requestCode == 63) {
            if (resultCode == 1) {
                startUpdateFlow()
            } else if (resultCode == RESULT_CANCELED) {
                if (updateFlowMode == 1) {
                    AlertDialog.Builder(this).run {
                        setTitle(R.string.update_required)
                        setMessage(R.string.update_required_message)
                        setCancelable(false)
                        setPositiveButton(
                            android.R.string.ok
                        ) { _, _ -> startUpdateFlow() }
                        setNegativeButton(R.string.close_app) { _, _ -> finish() }
                        show()
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startUpdateFlow()
    }
}
