package vet.inpulse.android.auth

import android.app.Activity
import androidx.fragment.app.Y_2
import com.google.firebase.auth.FirebaseAuth
import i.o_2
import s3.h_2
import t3.b_2

/**
 * Returns true when no Firebase user is signed in, and then also finishes this activity.
 */
fun Activity.finishIfNotSignedIn(): Boolean =
    (FirebaseAuth.getInstance().currentUser == null)
        .also {
            if (it) {
                finish()
            }
        }

// Passes the response carried by the result (or null when there is none) to onResult
fun o_2.registerForLoginResult(onResult: (h_2?) -> Unit) =
    registerForActivityResult(Y_2(4)) { result: b_2? ->
        onResult(result?.a)
    }
