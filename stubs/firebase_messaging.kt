// Stand-in for the push-messaging client (a server that is not rebuilt): h is the task that yields the topics
// subscriber; subscribing records the topic and succeeds.
package com.google.firebase.messaging

import r4.o_2

class FirebaseMessaging private constructor() {
    val subscriber = TopicsSubscriber()
    val h = o_2().apply { complete(subscriber) }

    companion object {
        private val instance by lazy { FirebaseMessaging() }
        @JvmStatic fun c() = instance
    }
}

class TopicsSubscriber {
    val topics = LinkedHashSet<String>()
    var requests = 0
    fun subscribe(topic: String) = o_2().apply { requests++; topics.add(topic); complete(null) }
}
