package vet.inpulse.android.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import java.util.UUID
import vet.inpulse.core.client.apis.AuthSession
import vet.inpulse.core.client.apis.AuthToken
import vet.inpulse.core.models.cloud.AuthUserInfo

/**
 * Sign-in through the platform's accounts: the auth token of the application's account, got from the
 * AccountManager (which asks the user over the given activity when it must), becomes the session that
 * [AuthLaunchActivity] reports and [AuthResultContract] reads back. The account's user data are read
 * under the keys the application stores them with.
 */
class FrameworkAuthSessionProvider(
    private val accountManager: AccountManager,
    private val accountType: String,
) {
    @Volatile
    var authSession: AuthSession? = null
        private set

    /** Calls [callback] with the new session, or with null when there is no account or no token. */
    fun requestAuthToken(activity: Activity, callback: (AuthSession?) -> Unit) {
        val account = accountManager.getAccountsByType(accountType).firstOrNull() ?: return callback(null)
        accountManager.getAuthToken(account, AUTH_TOKEN_TYPE, null, activity, { future ->
            val token = runCatching { future.result.getString(AccountManager.KEY_AUTHTOKEN) }.getOrNull()
            authSession = token?.let { sessionOf(account, it) }
            callback(authSession)
        }, null)
    }

    private fun sessionOf(account: Account, token: String): AuthSession {
        val names = accountManager.getUserData(account, KEY_NAME).orEmpty().split(" ", limit = 2)
        return AuthSession.create(
            email = account.name,
            pass = accountManager.getPassword(account).orEmpty(),
            userInfo = AuthUserInfo(UUID(0, 0), names[0], names.getOrElse(1) { "" }, "", ""),
            token = AuthToken(token, "Bearer", 0, "", accountManager.getUserData(account, KEY_USER_ID).orEmpty()),
        )
    }

    companion object {
        private const val AUTH_TOKEN_TYPE = "token"
        private const val KEY_NAME = "name"
        private const val KEY_USER_ID = "vetId"

        /** The running application's provider; null until the application sets one. */
        @Volatile
        var instance: FrameworkAuthSessionProvider? = null
    }
}
