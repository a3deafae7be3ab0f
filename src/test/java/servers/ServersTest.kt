/*
 * Tests the server lists end to end against an ApiServer started in the test process, with the app
 * pointed at it through useApi. Each test goes through launch, which stores the server, controller
 * and a real VPN service. tearDown then closes the activity, destroys the service, stops the
 * server and clears the subscription, even after a failure. Asynchronous loads are awaited with
 * waitFor. Rows are tapped only after a forced layout, because a RecyclerView binds no view
 * holders until it is laid out.
 */
package servers

import adapters.ServersAdapter
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import api.ApiServer
import app.network.ApiProvider
import app.network.ServerApi
import com.brilelin.helpers.PurchasesManager
import com.brilelin.vpnz.R
import com.brilelin.vpnz.activities.MainActivity
import com.brilelin.vpnz.fragments.MainFragment
import com.brilelin.vpnz.fragments.ServersFragment
import com.brilelin.vpnz.services.VPNService
import testing.bindVpnService
import testing.close
import testing.layOut
import testing.openItem
import testing.screen
import testing.startApi
import testing.useApi
import testing.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import storage.AppPreferences
import viewmodels.ServersViewModel
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/**
 * The home list and the servers screen show the API's servers, the stored selection and its error
 * answers; the API stand-in is started in-process on a free port and reached through "api_url".
 */
@RunWith(RobolectricTestRunner::class)
class ServersTest {
    private var api: ApiServer? = null
    private var controller: ActivityController<MainActivity>? = null
    private var service: ServiceController<VPNService>? = null
    /**
     * A getter, so each use fetches the preferences again instead of holding the instance from
     * when the class was built.
     */
    private val preferences get() = AppPreferences.getPreferences()

    @After
    fun tearDown() {
        controller.close()
        service?.destroy()
        api?.stop()
        // PurchasesManager.instance outlives each test, and serversScreenShowsTheSelectedServer
        // sets a subscription that would leak into later tests.
        PurchasesManager.instance.currentSubs = null
    }

    /** Opens home against the given API, at its url unless another is given. */
    private fun launch(server: ApiServer, url: String = server.url()): MainActivity {
        api = server
        useApi(url)
        // Bound before the activity is built, because the home screen binds the service as it
        // resumes during setup.
        service = bindVpnService()
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
    }

    private fun MainActivity.openServers() = (openItem(R.id.nav_servers) as ServersFragment).binding

    private fun RecyclerView.tap(position: Int) {
        layOut()
        // findViewHolderForAdapterPosition returns null for rows not yet bound, and the layout
        // above binds the visible ones.
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Runs the work the click posted, so the selection is applied before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The shown dialogs of this activity (earlier tests' activities may still observe the list). */
    private fun MainActivity.errorDialogs(message: String) = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { dialog ->
        generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === this } &&
            dialog.findViewById<TextView>(android.R.id.message)?.text?.toString() == message
    }

    @Test
    fun homeListShowsAutoThenServersWithStoredSelectionAndSyncsShortcuts() {
        // Stored before launch, so the first list load selects id 3.
        preferences.edit().putInt("connect_server_id", 3).commit()
        val home = launch(startApi()).screen() as MainFragment
        val list = home.binding.serversRV
        val adapter = list.adapter as ServersAdapter
        waitFor { adapter.itemCount > 1 }
        // The auto entry, id -1, comes before the API's servers, which puts server 3 at position
        // 3.
        assertEquals(listOf(-1, 1, 2, 3, 4), adapter.dataset.map { it.id })
        assertEquals(3, adapter.selectedPosition)
        assertTrue(adapter.dataset[3].selected)

        list.tap(2)
        // Tapping position 2, which holds server id 2, stores that id as the selection at once.
        assertEquals(2, preferences.getInt("connect_server_id", -1))

        // a stored id the new list lacks falls back to the auto entry; the load syncs shortcuts
        val context = RuntimeEnvironment.getApplication()
        // Three shortcuts are preset, and server 9 is not in the API's list. The refresh must drop
        // server_9, keep the other two, and add none for servers 2 to 4.
        ShortcutManagerCompat.setDynamicShortcuts(context, listOf("server_-1", "server_1", "server_9").map {
            ShortcutInfoCompat.Builder(context, it).setShortLabel(it).setIntent(Intent(Intent.ACTION_VIEW)).build()
        })
        preferences.edit().putInt("connect_server_id", 42).commit()
        // Fetched with home as the owner, so this is the same view model the screen observes;
        // launchRefresh reloads the list without reopening the screen.
        ViewModelProvider(home)[ServersViewModel::class.java].launchRefresh()
        waitFor { adapter.selectedPosition == 0 && adapter.itemCount == 5 }
        assertTrue(adapter.dataset[0].selected)
        waitFor {
            ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_DYNAMIC).map { it.id }.toSet() ==
                setOf("server_-1", "server_1")
        }
    }

    @Test
    fun serversScreenShowsTheSelectedServer() {
        val view = launch(startApi()).openServers()
        waitFor { view.infoLayout.visibility == View.VISIBLE && !view.refreshLayout.isRefreshing }
        fun panel() = listOf(view.serverName, view.serverIp, view.serverUsers, view.accessMode, view.connectDuration)
            .map { it.text.toString() }

        // Before any tap the panel shows the first server, the one tap(0) selects later, with a
        // 30-minute limit for free access.
        assertEquals(listOf("Germany, Frankfurt", "IP: 127.0.0.2", "Connected devices: 4", "Free", "Free connection time: 30 min"), panel())
        view.serversRV.tap(1)
        assertEquals(listOf("Netherlands", "IP: 127.0.0.3", "Connected devices: 2", "Free", "Unlimited"), panel())
        view.serversRV.tap(2)
        assertEquals(listOf("United States, New York", "IP: 127.0.0.4", "Connected devices: 0", "Premium", "Unlimited"), panel())
        // With a subscription set, selecting the first server again turns both its access and its
        // duration fields to Unlimited.
        PurchasesManager.instance.currentSubs = "full_features"
        view.serversRV.tap(0)
        assertEquals(listOf("Unlimited", "Unlimited"), panel().takeLast(2))
    }

    @Test
    fun homeKeepsItsActivityAndNetworkWatchAfterAnotherScreen() {
        val activity = launch(startApi())
        val home = activity.screen() as MainFragment
        activity.openServers()
        // an ad or a purchase update that arrives now finds no home screen
        assertNull(activity.getMainFragment())
        activity.findViewById<View>(R.id.statusBtn)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // statusBtn leads back home, and assertSame proves the same MainFragment instance is shown
        // again rather than a new one.
        assertSame(home, activity.screen())
        assertSame(activity, home.hostActivity)
        // Cleared by hand, so only the callback fired below can set it back to true.
        home.networkAvailable = false
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Every registered callback is fired, so the true result shows home's callback is still
        // registered after the trip to another screen.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        assertTrue(home.networkAvailable)
    }

    @Test
    fun clientsAskingTogetherShareOneApi() {
        // No activity here: only the client that ApiProvider builds is under test.
        useApi(startApi().also { api = it }.url())
        val app = RuntimeEnvironment.getApplication()
        val inside = CountDownLatch(1)
        val release = CountDownLatch(1)
        val slow = object : ContextWrapper(app) {
            // Holds the first getApi call inside getPackageName until it is released, keeping it
            // in the middle of building the client.
            override fun getPackageName(): String = super.getPackageName().also { inside.countDown(); release.await() }
        }
        val apis = arrayOfNulls<ServerApi>(2)
        val first = thread { apis[0] = ApiProvider.FACTORY.getApi(slow) }
        inside.await()
        val second = thread { apis[1] = ApiProvider.FACTORY.getApi(app) }
        // Polls until the second thread is blocked on a monitor, so it is already waiting when the
        // first thread is released.
        while (second.state != Thread.State.BLOCKED) Thread.sleep(5)
        release.countDown()
        first.join()
        second.join()
        // Both callers get the same instance, because the second waited for the first build
        // instead of building its own.
        assertSame(apis[0], apis[1])
    }

    @Test
    fun errorAnswerLeavesOnlyTheAutoEntryAndNoServersOnTheServersScreen() {
        // the server's root instead of api/v1/: every list request gets a 404 page
        val activity = startApi().let { launch(it, it.url().removeSuffix("api/v1/")) }
        // Fetched without waiting; waitFor below polls until the list settles at the single auto
        // entry, id -1.
        val adapter = (activity.screen() as MainFragment).binding.serversRV.adapter as ServersAdapter
        waitFor { adapter.itemCount == 1 }
        assertEquals(-1, adapter.dataset[0].id)

        val view = activity.openServers()
        waitFor { !view.refreshLayout.isRefreshing }
        // On the servers screen the failed load shows the no-servers view and hides the info
        // panel.
        assertEquals(View.VISIBLE, view.noServers.visibility)
        assertEquals(View.GONE, view.infoLayout.visibility)
    }

    @Test
    fun apiDownShowsNoInternetAndHidesLoading() {
        // The server is stopped before launch, so every request fails to connect.
        val home = launch(startApi().apply { stop() }).screen() as MainFragment
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // A failed connection gives the no-internet toast, hides the loading view and leaves the
        // list empty, without even the auto entry.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, home.binding.loading.visibility)
        assertEquals(0, home.binding.serversRV.adapter!!.itemCount)
    }

    @Test
    fun integrityCheckErrorAnswerShowsItsDialogWhoseRefreshAsksAgain() {
        // The answer carries an integrityCheckError field and no servers; the dialog expected for
        // it reads Unknown error.
        val activity = launch(startApi("""{"integrityCheckError": "NONCE_TOO_SHORT", "servers": []}"""))
        waitFor { activity.errorDialogs("Unknown error").any { it.isShowing } }
        assertEquals(View.GONE, (activity.screen() as MainFragment).binding.loading.visibility)

        // single() requires exactly one dialog before the click; the refresh asks again, and the
        // same answer opens a second dialog, so two then match.
        activity.errorDialogs("Unknown error").single().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.errorDialogs("Unknown error").size == 2 }
    }
}
