/*
 * Adapts Firebase authentication to the app's session and token interfaces. On construction it
 * builds a session from any user who is already signed in. It then registers two Firebase
 * listeners. Auth-state changes rebuild or clear the session and notify registered listeners when
 * the session value changes. ID-token changes launch a non-forced token fetch on the provider's
 * own scope. Sign-in goes through the FirebaseUI activity contract: register the launcher first,
 * then launch it with the returned launcher.
 */
package vet.inpulse.android.auth

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import android.content.Intent

import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

import vet.inpulse.core.client.apis.AccessToken
import vet.inpulse.core.client.apis.AccessTokenRefresher
import vet.inpulse.core.client.apis.AuthSession
import vet.inpulse.core.client.apis.AuthToken
import vet.inpulse.core.models.cloud.AuthUserInfo
import vet.inpulse.android.auth.AuthResources as R
import java.util.UUID
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * Token fetches started by the ID-token listener run on this dispatcher, which defaults to IO.
 */
class FirebaseAuthSessionProvider(private val firebaseAuth: FirebaseAuth, dispatcher: CoroutineDispatcher = Dispatchers.IO) :
    AuthSessionProvider,
    AccessTokenRefresher {
    private val logger: LoggerInterface = authLogModule.getLogger(FirebaseAuthSessionProvider::class)

    /**
     * Written from init and from both Firebase listeners; null means no user is signed in.
     */
    var authSession: AuthSession? by atomic<AuthSession?>(null)
    /**
     * Reads come from authSession and assignments are dropped, so only Firebase auth events change
     * the session.
     */
    override var currentAuthSession: AuthSession?
        get() = authSession
        set(value) {}
    /**
     * Holds the last fetched ID token; it becomes null on sign-out, when no user exists or when a
     * fetch fails.
     */
    private var currentIdToken: AccessToken? by atomic<AccessToken?>(null)
    /**
     * With a SupervisorJob, one failed token fetch does not cancel later fetches launched in this
     * scope.
     */
    val scope = CoroutineScope(dispatcher + SupervisorJob())
    val listenerList = mutableListOf<AuthSessionProvider.AuthSessionListener>()

    init {
        // Seeds the session before the listeners attach, so the first auth-state callback compares
        // against a real previous value.
        firebaseAuth.currentUser?.run { updateSessionFromUser(this) }

        firebaseAuth.addAuthStateListener {
            logger.d { "addAuthStateListener(). currentUser.email: ${it.currentUser?.email}" }
            val user = it.currentUser
            val prevAuthSession = authSession
            if (user != null) {
                updateSessionFromUser(user)
            } else {
                authSession = null
                currentIdToken = null
            }
            val newAuthSession = authSession
            // Compares with equals; moving from a session to sign-out always notifies, because the
            // new value is null.
            if (prevAuthSession != newAuthSession) {
                listenerList.forEach { l -> l.onAuthStateChanged(newAuthSession) }
            }
        }

        firebaseAuth.addIdTokenListener(FirebaseAuth.IdTokenListener { auth ->
            logger.d { "addIdTokenListener() called." }
            scope.launch {
                refreshToken(auth, false)
            }
        })
    }

    override fun addAuthStateListener(listener: AuthSessionProvider.AuthSessionListener) {
        listenerList.add(listener)
        // A new listener immediately receives the current session, possibly null, instead of
        // waiting for the next change.
        listener.onAuthStateChanged(authSession)
    }

    override fun removeAuthStateListener(listener: AuthSessionProvider.AuthSessionListener) {
        listenerList.remove(listener)
    }

    override suspend fun persistSession() {}

    override suspend fun invalidateSession() {
        logger.d { "invalidateSession()." }

        firebaseAuth.signOut()

        // Gives the auth listeners time to observe the sign-out before returning.
        Thread.sleep(500)
    }

    override fun currentTokenOrNull(): AccessToken? {
        return currentIdToken
    }

    /**
     * Forces Firebase to fetch a fresh token and returns whatever refreshToken cached, or null if
     * it failed.
     */
    override suspend fun refreshTokenOrNull(): AccessToken? {
        refreshToken(firebaseAuth, true)
        return currentIdToken
    }

    private suspend fun refreshToken(
        auth: FirebaseAuth,
        forceRefresh: Boolean,
    ) {
        logger.d { "refreshToken(forceRefresh: $forceRefresh)." }
        // runCatching turns a failed await into a null token instead of throwing to the caller or
        // the listener's coroutine.
        val idToken = runCatching {
            val tokenResult = auth.currentUser?.getIdToken(forceRefresh)?.await()
            tokenResult?.token
        }
        currentIdToken = idToken.getOrNull()?.let { AccessToken(it) }
    }

    private fun updateSessionFromUser(firebaseUser: FirebaseUser): AuthSession {
        // Splits at the first space only: "Ana Maria Souza" gives "Ana" and "Maria Souza", and a
        // missing name gives [""], so the last name becomes "".
        val names = (firebaseUser.displayName ?: "").split(" ", limit = 2)
        // The session keeps no user id, document or phone, so the user info leaves them blank.
        val newSession = AuthSession.create(
            email = firebaseUser.email!!,
            pass = "",
            userInfo = AuthUserInfo(UUID(0, 0), names[0], names.getOrElse(1) { "" }, "", ""),
            token = AuthToken(access_token = "", token_type = "Bearer", expires_in = 0, scope = "", accountId = firebaseUser.uid),
        )
        // The session is stored as a side effect, so callers in init and the auth listener can
        // ignore the return value.
        this@FirebaseAuthSessionProvider.authSession = newSession

        logger.d { "updateSessionFromUser(). newSession: $newSession" }
        return newSession
    }

    override fun registerForSignInResult(
        activity: ComponentActivity,
        callback: (AuthSession?) -> Unit,
    ): ActivityResultLauncher<Unit> {
        // The callback ignores the FirebaseUI response and reports whatever session the auth-state
        // listener has stored by the time the result arrives.
        return activity.registerForActivityResult(
            FirebaseAuthUIActivityResultContract(),
        ) {
            callback(authSession)
        } as ActivityResultLauncher<Unit>
    }

    /**
     * The launcher must come from registerForSignInResult, because it is cast back to an Intent
     * launcher here.
     */
    override fun launchSignInActivity(signInLauncher: ActivityResultLauncher<Unit>) {
        // Choose sign in provider
        val emailProviderConfig = AuthUI.IdpConfig.EmailBuilder().build()
        val googleProviderConfig = AuthUI.IdpConfig.GoogleBuilder().build()
        // The list sets which sign-in methods FirebaseUI offers: Google and email.
        val providers = listOf(
            googleProviderConfig,
            emailProviderConfig,
        )
        // Builds the FirebaseUI intent with the app logo, the auth theme and the terms and privacy
        // links.
        val signInIntent = AuthUI.getInstance()
            .createSignInIntentBuilder()
            .setAvailableProviders(providers)
            .setLogo(R.drawable.inp_logo_negative)
            .setTosAndPrivacyPolicyUrls(
                "https://www.vendor.example/privacy",
                "https://www.vendor.example/privacy",
            )
            .setTheme(R.style.AuthTheme)
            .build()

        // Launch the sign in UI based on the provided configurations.
        @Suppress("UNCHECKED_CAST")
        (signInLauncher as ActivityResultLauncher<Intent>).launch(signInIntent)
    }
}
