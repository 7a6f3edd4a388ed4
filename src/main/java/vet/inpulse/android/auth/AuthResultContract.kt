/*
 * Activity-result contract that launches AuthLaunchActivity and, on success, reads the session
 * from the provider rather than from the returned intent.
 */
package vet.inpulse.android.auth

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import vet.inpulse.core.client.apis.AuthSession

class AuthResultContract(
    private val frameworkAuthSessionProvider: FrameworkAuthSessionProvider
) : ActivityResultContract<Unit, AuthSession?>() {
    override fun createIntent(context: Context, input: Unit): Intent =
        Intent(context, AuthLaunchActivity::class.java)

    /**
     * The result intent is ignored; any code other than RESULT_OK yields null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): AuthSession? =
        if (resultCode == RESULT_OK) {
            frameworkAuthSessionProvider.authSession
        } else {
            null
        }
}
