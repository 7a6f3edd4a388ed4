/*
 * Bridges AuthResultContract to the provider: on creation it requests a token and finishes with
 * RESULT_OK when a session arrives, or RESULT_CANCELED when it is null.
 */
package vet.inpulse.android.auth

import android.os.Bundle
import androidx.activity.ComponentActivity
import vet.inpulse.core.client.apis.AuthSession

class AuthLaunchActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FrameworkAuthSessionProvider.instance?.requestAuthToken(this) { authSession: AuthSession? ->
            setResult(if (authSession == null) RESULT_CANCELED else RESULT_OK)
            finish()
        }
    }
}
