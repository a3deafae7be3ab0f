// Stand-in for Firebase Cloud Messaging's RemoteMessage: the sender ("from", e.g.
// "/topics/<name>") and the data pairs, read from the message intent's extras.
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(extras: Bundle?) {
    val from: String? = extras?.getString("from")

    val data: Map<String, String> = extras?.keySet().orEmpty()
        .filter { it != "from" }
        .mapNotNull { key -> extras?.getString(key)?.let { key to it } }
        .toMap()
}
