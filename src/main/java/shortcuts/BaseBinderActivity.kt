/*
 * Works in steps. onCreate checks the VPN permission and requests it when needed, bind connects to
 * the service, and the connection callback sends the start intent, unbinds and finishes. A refused
 * permission finishes the activity without starting anything.
 */
package shortcuts

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.VpnService
import android.os.Bundle
import android.os.IBinder
import androidx.core.content.ContextCompat
import app.core.BaseVPNService
import com.brilelin.data.models.Server
import java.lang.reflect.ParameterizedType

/**
 * The invisible activity a "server_<id>" shortcut opens: once the VPN permission is there (asked
 * for when the system still needs it), it binds the service S, starts it on the shortcut's server
 * ("selected_server_id") and finishes.
 */
abstract class BaseBinderActivity<S : BaseVPNService<*>> : Activity() {
    /**
     * Reads S from the direct superclass's type arguments, so a subclass must extend
     * BaseBinderActivity with a concrete service class.
     */
    @Suppress("UNCHECKED_CAST")
    private val serviceClass: Class<S>
        get() = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<S>

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A shortcut intent without an id falls back to Server.AUTO_ID.
            val start = Intent(this@BaseBinderActivity, serviceClass)
                .setAction("start_vpn")
                .putExtra("selected_server_id", intent.getIntExtra("selected_server_id", Server.AUTO_ID))
                .putExtra("is_auto_connect", false)
            // Started as well as bound, so the service outlives the unbind below.
            ContextCompat.startForegroundService(this@BaseBinderActivity, start)
            unbindService(this)
            finish()
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permission = VpnService.prepare(this)
        if (permission == null) bind() else startActivityForResult(permission, REQUEST_VPN_PERMISSION)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or a denied permission dialog finishes without binding.
        if (requestCode == REQUEST_VPN_PERMISSION && resultCode == RESULT_OK) bind() else finish()
    }

    private fun bind() {
        bindService(Intent(this, serviceClass).setAction("start_service"), connection, BIND_AUTO_CREATE)
    }

    private companion object {
        const val REQUEST_VPN_PERMISSION = 1
    }
}
