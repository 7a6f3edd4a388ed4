// Stand-in for Firebase Auth (not served by Maven Central), a sign-in service that is not rebuilt here:
// no user is ever signed in, so currentUser stays null and the listeners only ever see the signed-out state.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    fun interface IdTokenListener {
        fun onIdTokenChanged(auth: FirebaseAuth)
    }

    private val authStateListeners = CopyOnWriteArrayList<AuthStateListener>()
    private val idTokenListeners = CopyOnWriteArrayList<IdTokenListener>()

    /** Always null: nobody can sign in through this stand-in. */
    val currentUser: FirebaseUser? get() = null

    /** The listener hears the current (signed-out) state at once, and again on each sign-out. */
    fun addAuthStateListener(listener: AuthStateListener) {
        authStateListeners += listener
        listener.onAuthStateChanged(this)
    }

    fun addIdTokenListener(listener: IdTokenListener) {
        idTokenListeners += listener
        listener.onIdTokenChanged(this)
    }

    fun signOut() {
        authStateListeners.forEach { it.onAuthStateChanged(this) }
        idTokenListeners.forEach { it.onIdTokenChanged(this) }
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

/** A signed-in user; this stand-in never makes one. */
abstract class FirebaseUser {
    abstract val uid: String
    abstract val email: String?
    abstract val displayName: String?
    abstract fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult>
}

class GetTokenResult(val token: String?)
