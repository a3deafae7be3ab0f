package messaging

import android.app.Activity
import android.content.BroadcastReceiver
import com.brilelin.helpers.NotificationHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import servers.ServersRepository

/**
 * Receives the push messages. One from the "require-servers-update" topic reloads the server
 * list; one with a title or body is shown as a notification that opens the activity A. N is the
 * receiver of the notifications' actions.
 */
abstract class BaseMessagingService<A : Activity, N : BroadcastReceiver> : FirebaseMessagingService() {
    @Suppress("UNCHECKED_CAST")
    private val activityClass: Class<A>
        get() = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<A>

    override fun onMessageReceived(message: RemoteMessage) {
        if (message.from == "/topics/require-servers-update") {
            val context = applicationContext
            CoroutineScope(Dispatchers.IO).launch { ServersRepository.load(context) }
            return
        }
        val title = message.data["title"]
        val body = message.data["body"]
        if (title != null || body != null) NotificationHelper.showMessage(this, title, body, activityClass)
    }
}
