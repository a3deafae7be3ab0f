/*
 * Drives connecting and disconnecting through Robolectric from the home screen, a launcher
 * shortcut, boot broadcasts and push messages, then checks VpnStatus, the home screen's views and
 * what the ApiServer logged. Robolectric only records startService calls, so each connect test
 * runs home(), then connect(), then deliverStart(), which calls onStartCommand itself with the
 * recorded "start_vpn" intent. VpnStatus, BaseVPNService.instance, preferences and the server list
 * are process singletons that survive between tests, so tearDown takes the tunnel down and
 * releases the activity, service and API after every test.
 */
package app.core

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import api.ApiServer
import app.ui.UpdateStateContinuation
import com.brilelin.vpnz.R
import com.brilelin.vpnz.activities.MainActivity
import com.brilelin.vpnz.fragments.MainFragment
import com.brilelin.vpnz.activities.ShortcutToServiceActivity
import com.brilelin.vpnz.services.BootReceiver
import com.brilelin.vpnz.services.Messaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.brilelin.vpnz.services.VPNService
import java.time.Duration
import kotlinx.coroutines.runBlocking
import testing.close
import testing.startApi
import testing.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import servers.ServersRepository
import storage.AppPreferences
import vpn.ConnectionState
import vpncore.VpnStatus

/**
 * Connect and disconnect from the home screen, the free timer, the premium gate, retries and the
 * boot receiver, against the API stand-in started in-process and reached through "api_url".
 */
@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    /**
     * Nullable because the boot test starts its API only partway through; tearDown stops whatever
     * was started.
     */
    private var api: ApiServer? = null
    /**
     * Set by home() so tearDown can close the activity even when an assertion fails partway
     * through a test.
     */
    private var controller: ActivityController<MainActivity>? = null
    /**
     * Only tests that build VPNService themselves set this; deliverStart then uses it instead of
     * the instance the home screen bound.
     */
    private var service: ServiceController<VPNService>? = null
    private val app get() = RuntimeEnvironment.getApplication()
    private val preferences get() = AppPreferences.getPreferences()


    @After
    fun tearDown() {
        // Disconnects only when a service instance exists and VpnStatus still reports an active
        // connection, so a tunnel left up by a failed test doesn't carry its level into the next
        // one.
        BaseVPNService.instance?.takeIf { VpnStatus.isActive() }?.disconnect()
        controller.close()
        service?.destroy()
        api?.stop()
    }

    /** Opens the home screen on the given server, with the list loaded and the network up. */
    private fun home(serverId: Int): MainFragment {
        // Written with commit(), which is synchronous, so the value is stored before the activity
        // is built below.
        preferences.edit().putInt("connect_server_id", serverId).commit()
        // setup() drives the activity through create, start and resume; the controller is kept for
        // tearDown.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        val fragment = activity.getMainFragment()!!
        // The list is shared by the whole process: load it from this test's API.
        fragment.viewModel.launchRefresh()
        // Later steps read fragment.vpnService with !!, so this wait covers the service binding as
        // well as the list refresh.
        waitFor { fragment.serversAdapter.dataset.any { it.id == serverId } && fragment.vpnService != null }
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Robolectric never reports a network by itself; calling onAvailable on every registered
        // callback lets the tap connect instead of showing the no-internet toast that
        // ClickListenersTest expects.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        return fragment
    }

    /** Taps connect and accepts the system's VPN permission prompt. */
    private fun connect(fragment: MainFragment) {
        fragment.binding.connectContainer.performClick()
        acceptPrompt(fragment.requireActivity())
    }

    /** Accepts the system's VPN permission prompt that the activity asked for. */
    private fun acceptPrompt(activity: Activity) {
        // The permission prompt is the activity the app started for a result; replying RESULT_OK
        // with its own intent counts as the user accepting.
        val prompt = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, null)
        // Runs the result handling queued on the main looper before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next "start_vpn" the app asked Android for; binding the service is recorded too. */
    private fun nextStart(): Intent? =
        generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.action == "start_vpn" }

    /** Hands the service the start intent the app asked Android for, as Android would. */
    private fun deliverStart(): Intent {
        // nextStart pulls queued intents until one has action "start_vpn", using up the bind
        // intents before it, and the !! fails the test if none was requested; the intent goes to
        // the test's own service when one was built, otherwise to BaseVPNService.instance.
        val intent = nextStart()!!
        (service?.get() ?: BaseVPNService.instance!!).onStartCommand(intent, 0, 1)
        return intent
    }


    /**
     * Moves the main looper's clock forward and runs every delayed post that falls due, which is
     * how the timers below advance.
     */
    private fun idleFor(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    @Test
    fun connectsToAFreeServerAndDisconnects() {
        api = startApi()
        // Stored before home() and checked after connecting as the tunnel's excludedApps.
        preferences.edit().putStringSet("not_allowed_apps", setOf("com.example.browser")).commit()
        val fragment = home(2)
        connect(fragment)
        val start = deliverStart()
        assertEquals("start_vpn", start.action)
        assertEquals(2, start.getIntExtra("selected_server_id", -1))
        // Waits for both, since the level change and the API's connect log arrive separately.
        waitFor { VpnStatus.level == ConnectionState.LEVEL_CONNECTED && api!!.connectLog().isNotEmpty() }
        // Lets view updates posted after the state change run before the visibility checks.
        shadowOf(Looper.getMainLooper()).idle()
        with(fragment.binding) {
            assertEquals(View.VISIBLE, disconnectContainer.visibility)
            assertEquals(View.GONE, connectContainer.visibility)
            assertEquals(View.GONE, moreTime.visibility)
            // The new IP is server 2's address, and the original IP matches the "ip" the API
            // logged below.
            assertEquals("New IP: 127.0.0.3", newIP.text.toString())
            assertEquals("Original IP: 127.0.0.1", originalIP.text.toString())
        }
        val log = api!!.connectLog().single()
        assertEquals("2", log["server_id"])
        assertEquals("127.0.0.1", log["ip"])
        // A tapped connect is logged with is_auto "false"; the boot test expects "true".
        assertEquals("false", log["is_auto"])
        assertEquals(setOf("com.example.browser"), fragment.vpnService!!.tunnel!!.excludedApps)

        fragment.binding.disconnect.performClick()
        waitFor { api!!.disconnectLog().isNotEmpty() }
        assertEquals(ConnectionState.LEVEL_DISCONNECTED, VpnStatus.level)
        // After a disconnect the service drops its tunnel as well as the level.
        assertNull(fragment.vpnService!!.tunnel)
        assertEquals(View.VISIBLE, fragment.binding.connectContainer.visibility)
        assertEquals(View.GONE, fragment.binding.disconnectContainer.visibility)
        assertEquals(app.getString(R.string.connect_prompt), fragment.binding.connectPrompt.text.toString())
    }

    @Test
    fun tapAfterTheTunnelEndedAtNotConnectedConnects() {
        api = startApi()
        val fragment = home(2)
        // Puts VpnStatus at NOTCONNECTED, as after a tunnel ended, before the tap; the tap must
        // still lead to a start for server 2 and a connection.
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionState.LEVEL_NOTCONNECTED)
        connect(fragment)
        assertEquals(2, deliverStart().getIntExtra("selected_server_id", -1))
        waitFor { VpnStatus.level == ConnectionState.LEVEL_CONNECTED }
    }

    @Test
    fun certificateOutdatedLevelOnADetachedHomeOnlyResetsIt() {
        // A MainFragment built here is never added to an activity, so the continuation runs with
        // no host; the check is that no dialog was created.
        runBlocking { UpdateStateContinuation(ConnectionState.LEVEL_CERTIFICATE_OUTDATED, MainFragment()).invoke(this) }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun freeTimeRunsOutAfterMoreTime() {
        api = startApi()
        val fragment = home(1)
        connect(fragment)
        deliverStart()
        waitFor { VpnStatus.level == ConnectionState.LEVEL_CONNECTED }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, fragment.binding.moreTime.visibility)
        assertEquals(View.VISIBLE, fragment.binding.timeLeft.visibility)

        // Ten minutes in, 20 minutes remain, so the timer began at 30; the bar expects 66, the
        // whole part of 20/30 × 100 = 66.7.
        idleFor(Duration.ofMinutes(10))
        assertEquals("Time left: 00:20:00", fragment.binding.timeLeft.text.toString())
        assertEquals(66, fragment.binding.connectingProgressBar.progress)
        // Server 1 gives 15 more minutes: 35 left of 45.
        fragment.binding.moreTime.performClick()
        idleFor(Duration.ofSeconds(1))
        // One second after the click the display has ticked from 00:35:00 to 00:34:59.
        assertEquals("Time left: 00:34:59", fragment.binding.timeLeft.text.toString())
        // 45 × 60 000 = 2 700 000 ms: the first 30 minutes plus the 15 added.
        assertEquals(45 * 60_000L, fragment.vpnService!!.freeConnectTimer.timerMillis)

        // 34 more minutes leave 59 seconds, so the tunnel is still up; the next minute passes zero
        // and disconnects.
        idleFor(Duration.ofMinutes(34))
        assertEquals(ConnectionState.LEVEL_CONNECTED, VpnStatus.level)
        idleFor(Duration.ofMinutes(1))
        assertEquals(ConnectionState.LEVEL_DISCONNECTED, VpnStatus.level)
        assertTrue(fragment.vpnService!!.freeConnectTimer.isFinished)
        assertEquals(View.VISIBLE, fragment.binding.connectContainer.visibility)
    }

    @Test
    fun premiumServerWithoutSubscriptionOffersIt() {
        api = startApi()
        val fragment = home(3)
        connect(fragment)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(nextStart())
        assertEquals(View.VISIBLE, fragment.binding.connectContainer.visibility)
        // Searches every TextView under the activity's window for the not-subscribed prompt
        // instead of reading one fixed view.
        assertTrue(texts(fragment.requireActivity().window.decorView).contains(app.getString(R.string.not_subscribed_prompt)))
    }

    @Test
    fun unreachableServerIsRetriedThenDropped() {
        // The list passed in replaces the API's usual servers; here the tunnel to server 2 never
        // comes up, and the API never logs a connect.
        api = startApi("""{"servers": [{"id": 1, "ip": "127.0.0.2", "country": "DE", "isFree": true, "config": "client\n"},
            {"id": 2, "ip": "127.0.0.3", "country": "NL", "isFree": true, "config": "client\n"}]}""")
        // Two retries with a timeout of 1: each one-second idleFor below moves past one timeout,
        // giving "Retrying 1 of 2", then "Retrying 2 of 2", then the drop.
        preferences.edit().putInt("reconnect_retries", 2).putInt("reconnect_timeout", 1).commit()
        val fragment = home(2)
        connect(fragment)
        deliverStart()
        waitFor { fragment.binding.connectPrompt.text.toString() == "Retrying 1 of 2" }
        idleFor(Duration.ofSeconds(1))
        waitFor { fragment.binding.connectPrompt.text.toString() == "Retrying 2 of 2" }
        idleFor(Duration.ofSeconds(1))
        waitFor { VpnStatus.level == ConnectionState.LEVEL_DISCONNECTED }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Connection dropped after 2 retries", fragment.binding.connectPrompt.text.toString())
        assertTrue(api!!.connectLog().isEmpty())
    }

    @Test
    fun bootOpensTheAppOrConnectsATv() {
        // With both flags on, a boot opens MainActivity and requests no VPN start on a phone.
        preferences.edit().putBoolean("auto_start", true).putBoolean("auto_connect", true).commit()
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        // NEW_TASK is needed because the activity is started from a receiver's context, not from
        // an activity.
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertNull(nextStart())

        preferences.edit().putBoolean("auto_start", false).commit()
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // With auto_start off, a phone boot neither opens the app nor requests a start.
        assertNull(nextStart())
        // On a TV the package-replaced broadcast opens no activity; the "start_vpn" it requests
        // stays queued and is the one deliverStart reads below.
        shadowOf(app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        BootReceiver().onReceive(app, Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        assertNull(shadowOf(app).nextStartedActivity)

        // The auto entry goes to the API's best free server: server 2, with fewer devices.
        api = startApi()
        // No activity bound a service in this test, so one is built for deliverStart to hand the
        // intent to.
        service = Robolectric.buildService(VPNService::class.java).create()
        val start = deliverStart()
        // The intent from the receiver is marked as an automatic connect.
        assertTrue(start.getBooleanExtra("is_auto_connect", false))
        waitFor { api!!.connectLog().isNotEmpty() }
        assertEquals(2, BaseVPNService.instance!!.connectedServer!!.id)
        assertEquals("true", api!!.connectLog().single()["is_auto"])
    }

    /**
     * Collects the text of every TextView, buttons included since Button extends TextView, by
     * recursing into each ViewGroup child; other views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun shortcutConnectsAndNotificationDisconnects() {
        api = startApi()
        val shortcut = Intent(app, ShortcutToServiceActivity::class.java).putExtra("selected_server_id", 1)
        // setup() runs the shortcut activity, which asks for VPN permission; acceptPrompt answers
        // it and the activity then finishes.
        val activity = Robolectric.buildActivity(ShortcutToServiceActivity::class.java, shortcut).setup().get()
        acceptPrompt(activity)
        assertTrue(activity.isFinishing)
        // Android keeps the started service; here the one bound for the shortcut is gone.
        service = Robolectric.buildService(VPNService::class.java).create()
        deliverStart()
        waitFor { api!!.connectLog().isNotEmpty() }
        assertEquals("1", api!!.connectLog().single()["server_id"])

        // The notification passed to startForeground; single() fails unless it carries exactly one
        // action, whose PendingIntent is sent as a tap would.
        val notification = shadowOf(service!!.get()).lastForegroundNotification
        notification.actions.single().actionIntent.send()
        waitFor { api!!.disconnectLog().isNotEmpty() }
        assertEquals(ConnectionState.LEVEL_DISCONNECTED, VpnStatus.level)
    }

    @Test
    fun shortcutToAPremiumServerWithoutSubscriptionStartsNoTunnel() {
        api = startApi()
        val shortcut = Intent(app, ShortcutToServiceActivity::class.java).putExtra("selected_server_id", 3)
        // Permission is accepted and the start delivered as for a free server, yet the service
        // must refuse server 3 without a subscription.
        acceptPrompt(Robolectric.buildActivity(ShortcutToServiceActivity::class.java, shortcut).setup().get())
        service = Robolectric.buildService(VPNService::class.java).create()
        assertEquals(3, deliverStart().getIntExtra("selected_server_id", -1))
        waitFor { VpnStatus.level == ConnectionState.LEVEL_DISCONNECTED }
        assertNull(service!!.get().tunnel)
        assertTrue(api!!.connectLog().isEmpty())
    }

    @Test
    fun pushMessagesReloadServersOrNotify() {
        api = startApi()
        // Emptying the list first means reaching 4 servers can only come from the reload the
        // message triggers.
        ServersRepository.store(emptyList())
        val messaging = Robolectric.buildService(Messaging::class.java).create().get()
        // An intent with this action is the form in which Firebase delivers a message to the
        // service, with its fields as extras; "from" names the topic.
        val event = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
        messaging.onStartCommand(Intent(event).putExtra("from", "/topics/require-servers-update"), 0, 1)
        waitFor { ServersRepository.servers.size == 4 }

        // A message with a title and body is shown as a notification; single() fails unless
        // exactly one has the title "Hello".
        messaging.onStartCommand(Intent(event).putExtra("title", "Hello").putExtra("body", "News"), 0, 2)
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.extras.getString(Notification.EXTRA_TITLE) == "Hello" }
        // The notification's PendingIntent wraps an intent for MainActivity, read back through the
        // shadow's saved intent.
        assertEquals(MainActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
    }
}
