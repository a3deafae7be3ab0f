package testing

import android.content.ComponentName
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import api.ApiServer
import app.network.ApiProvider
import com.brilelin.vpnz.R
import com.brilelin.vpnz.activities.MainActivity
import com.brilelin.vpnz.services.VPNService
import java.nio.file.Files
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import storage.AppPreferences

/**
 * Runs the main looper until the condition holds, giving background work (the API, the tunnel)
 * up to ten seconds to answer.
 */
fun waitFor(condition: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not reached")
}

/** Starts the API stand-in on a free port, serving data (else its own servers file), and points the app at it. */
fun startApi(data: String? = null): ApiServer {
    val file = data?.let { Files.createTempFile("servers", ".json").also { f -> Files.writeString(f, it) } }
    return ApiServer.start(0, file).also { useApi(it.url()) }
}

/** Puts url into "api_url"; the API client is built once per process, so the one an earlier test built is dropped. */
fun useApi(url: String) {
    ApiProvider::class.java.getDeclaredField("serverApiInstance").apply { isAccessible = true }.set(null, null)
    AppPreferences.getPreferences().edit().putString("api_url", url).commit()
}

/** MainFragment binds the VPN service on resume: this hands it a real one. */
fun bindVpnService(): ServiceController<VPNService> {
    val app = RuntimeEnvironment.getApplication()
    return Robolectric.buildService(VPNService::class.java).create().also {
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VPNService::class.java), it.get().onBind(null))
    }
}

/** Ends the activity and lets its unbound home service end, as Android would. */
fun ActivityController<*>?.close() {
    this?.pause()?.stop()?.destroy()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The screen the navigation host shows. */
fun MainActivity.screen(): Fragment? =
    supportFragmentManager.findFragmentById(R.id.navHostFragmentContainer)!!.childFragmentManager.primaryNavigationFragment

/** Opens a drawer item and returns the screen it shows. */
fun MainActivity.openItem(itemId: Int): Fragment {
    binding.navView.menu.performIdentifierAction(itemId, 0)
    shadowOf(Looper.getMainLooper()).idle()
    return screen()!!
}

/** Measures and lays the view out on a 1080x1920 screen, so that lists bind their rows. */
fun View.layOut() {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
}
