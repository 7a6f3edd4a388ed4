/*
 * Firebase sign-in helpers for activities: one finishes the activity when no user is signed in,
 * the other registers the FirebaseUI sign-in contract.
 */
package vet.inpulse.android.auth

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract
import com.firebase.ui.auth.FirebaseAuthUIAuthenticationResult
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.auth.FirebaseAuth

/**
 * Returns true and finishes when currentUser is null, so callers can return early from setup.
 */
fun Activity.finishIfNotSignedIn(): Boolean =
    (FirebaseAuth.getInstance().currentUser == null)
        .also {
            if (it) {
                finish()
            }
        }

// Passes the response carried by the result (or null when there is none) to onResult
fun AppCompatActivity.registerForLoginResult(onResult: (IdpResponse?) -> Unit) =
    registerForActivityResult(FirebaseAuthUIActivityResultContract()) { result: FirebaseAuthUIAuthenticationResult? ->
        onResult(result?.idpResponse)
    }
