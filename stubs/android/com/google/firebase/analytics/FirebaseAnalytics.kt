// Stand-in for Firebase Analytics (not served by Maven Central): events, the user id and user properties are
// kept on this device only (logged to logcat and held in memory); nothing is sent anywhere.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    /** An event as it was logged: its name and parameters, with the user id and properties of that moment. */
    data class LoggedEvent(val name: String, val params: Map<String, Any?>, val userId: String?, val userProperties: Map<String, String>)

    private val lock = Any()
    private var userId: String? = null
    private val userProperties = mutableMapOf<String, String>()
    private val logged = mutableListOf<LoggedEvent>()

    /** Events logged so far, oldest first. */
    val events: List<LoggedEvent> get() = synchronized(lock) { logged.toList() }

    fun logEvent(name: String, params: Bundle?) {
        val values = params?.keySet()?.associateWith { @Suppress("DEPRECATION") params.get(it) }.orEmpty()
        synchronized(lock) { logged += LoggedEvent(name, values, userId, userProperties.toMap()) }
        Log.d(TAG, "event $name $values")
    }

    fun setUserId(id: String?) {
        synchronized(lock) { userId = id }
        Log.d(TAG, "user id $id")
    }

    /** A null value clears the property. */
    fun setUserProperty(name: String, value: String?) {
        synchronized(lock) { if (value == null) userProperties.remove(name) else userProperties[name] = value }
        Log.d(TAG, "user property $name = $value")
    }

    object Event {
        const val SCREEN_VIEW = "screen_view"
    }

    object Param {
        const val SCREEN_NAME = "screen_name"
        const val SCREEN_CLASS = "screen_class"
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val shared by lazy { FirebaseAnalytics() }

        /** One instance per process, as the callers expect. */
        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = shared
    }
}
