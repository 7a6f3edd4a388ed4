// Stand-in for FirebaseUI Auth (its package is on Maven Central, but its POM needs the Firebase BoM and
// Firebase Auth, which are not served), a sign-in service that is not rebuilt here: the sign-in flow refuses
// at once, as a user who backs out would, and no user is signed in.
package com.firebase.ui.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class AuthUI private constructor() {
    /** A sign-in provider, named by its id. */
    class IdpConfig private constructor(val providerId: String) {
        class EmailBuilder {
            fun build() = IdpConfig("password")
        }

        class GoogleBuilder {
            fun build() = IdpConfig("google.com")
        }
    }

    /** Gathers the sign-in screen's settings into the intent handed to [FirebaseAuthUIActivityResultContract]. */
    class SignInIntentBuilder internal constructor() {
        private val intent = Intent(ACTION_SIGN_IN)

        fun setAvailableProviders(providers: List<IdpConfig>) =
            apply { intent.putExtra(EXTRA_PROVIDERS, providers.map { it.providerId }.toTypedArray()) }

        fun setLogo(logo: Int) = apply { intent.putExtra(EXTRA_LOGO, logo) }

        fun setTosAndPrivacyPolicyUrls(tosUrl: String, privacyPolicyUrl: String) = apply {
            intent.putExtra(EXTRA_TOS_URL, tosUrl).putExtra(EXTRA_PRIVACY_URL, privacyPolicyUrl)
        }

        fun setTheme(theme: Int) = apply { intent.putExtra(EXTRA_THEME, theme) }

        fun build(): Intent = Intent(intent)
    }

    fun createSignInIntentBuilder() = SignInIntentBuilder()

    companion object {
        const val ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN"
        const val EXTRA_PROVIDERS = "providers"
        const val EXTRA_LOGO = "logo"
        const val EXTRA_TOS_URL = "tosUrl"
        const val EXTRA_PRIVACY_URL = "privacyPolicyUrl"
        const val EXTRA_THEME = "theme"
        private val shared by lazy { AuthUI() }

        @JvmStatic
        fun getInstance(): AuthUI = shared
    }
}

/** The response of a finished sign-in; this stand-in never makes one. */
class IdpResponse private constructor()

class FirebaseAuthUIAuthenticationResult(val resultCode: Int, val idpResponse: IdpResponse?)

/** Answers every sign-in request at once with a cancelled result and no response; no screen is started. */
class FirebaseAuthUIActivityResultContract : ActivityResultContract<Intent, FirebaseAuthUIAuthenticationResult>() {
    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun getSynchronousResult(context: Context, input: Intent) =
        SynchronousResult(FirebaseAuthUIAuthenticationResult(Activity.RESULT_CANCELED, null))

    override fun parseResult(resultCode: Int, intent: Intent?) = FirebaseAuthUIAuthenticationResult(resultCode, null)
}
