// Stand-in for Firebase Cloud Messaging (its library needs a newer androidx.core than this build
// can link, and no push server can be reached here): topic subscriptions are only remembered.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    val topics: MutableSet<String> = LinkedHashSet()

    fun subscribeToTopic(topic: String) {
        topics.add(topic)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
