/*
 * Contract for holding the current auth session, saving or clearing it, notifying listeners of
 * changes, and driving sign-in through an activity-result launcher that is registered first and
 * launched later.
 */
package vet.inpulse.android.auth

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import vet.inpulse.core.client.apis.AuthSession

interface AuthSessionProvider {
    var currentAuthSession: AuthSession?
    suspend fun persistSession()
    suspend fun invalidateSession()
    fun addAuthStateListener(listener: AuthSessionListener)
    fun removeAuthStateListener(listener: AuthSessionListener)
    fun registerForSignInResult(
        activity: ComponentActivity,
        callback: (AuthSession?) -> Unit
    ): ActivityResultLauncher<Unit>

    /**
     * Takes the launcher returned by registerForSignInResult.
     */
    fun launchSignInActivity(signInLauncher: ActivityResultLauncher<Unit>)

    interface AuthSessionListener {
        fun onAuthStateChanged(authSession: AuthSession?)
    }
}
