/*
 * Checks, under Robolectric, the setup the Application does before any activity exists, then
 * starts MainActivity and checks what its first start leaves behind. The order matters: first_run
 * is read before the activity is built and again after, so it is the activity's start that sets it
 * to false.
 */
package com.brilelin.vpnz

import android.app.NotificationManager
import android.os.Looper
import androidx.work.WorkManager
import com.brilelin.helpers.AdsManager
import com.brilelin.vpnz.activities.MainActivity
import com.brilelin.vpnz.fragments.MainFragment
import com.google.firebase.messaging.FirebaseMessaging
import com.mikepenz.iconics.IconicsDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import storage.AppPreferences
import testing.close

/**
 * The Application from the manifest sets up, and the launcher activity opens with its drawer
 * and the home screen, storing the first-run defaults.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun applicationSetsUpAndMainActivityOpensHome() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is Application)
        assertNotNull(AdsManager.instance)
        // get() blocks on the future; app start must have enqueued exactly one job under this
        // unique name.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("clean_cache").get()
        assertEquals(1, work.size)
        // containsAll passes even when more topics are subscribed.
        assertTrue(FirebaseMessaging.getInstance().topics.containsAll(listOf("require-servers-update", "com.brilelin.vpnz~all")))
        assertTrue(app.getSystemService(NotificationManager::class.java)!!.notificationChannels.isNotEmpty())
        // The default is true, so a missing key passes as well; only a stored false would fail
        // here.
        assertTrue(AppPreferences.getPreferences().getBoolean("first_run", true))

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Drains tasks the activity posted during setup, so their writes are done before the
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idle()

        val prefs = AppPreferences.getPreferences()
        assertFalse(prefs.getBoolean("first_run", true))
        assertEquals("load", prefs.getString("auto_mode", null))
        val menu = activity.binding.navView.menu
        for (id in listOf(R.id.nav_servers, R.id.nav_allowed_apps, R.id.nav_privacy, R.id.nav_terms, R.id.nav_products)) {
            // findItem returns null for an id the menu lacks, so a missing entry fails with an
            // exception rather than a false.
            assertTrue(menu.findItem(id).icon is IconicsDrawable)
        }
        assertTrue(activity.getMainFragment() is MainFragment)
        controller.close()
    }
}
