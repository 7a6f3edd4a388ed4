/*
 * The system AccountManager reaches the app's authenticator through this service, which returns
 * the authenticator's binder. The authenticator answers add-account and token requests itself. A
 * cached token goes back directly as account name, type and token. Any other answer is an intent
 * that carries the caller's response object, so the activity it opens can finish the request
 * later.
 */
package vet.inpulse.incardio.account

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

/**
 * The authenticator of the [AccountConstants.ARG_ACCOUNT_TYPE] accounts (R.xml.authenticator): adding
 * an account, or a token that is not stored, opens [AccountActivity], which answers the response.
 */
class AccountAuthenticator(private val context: Context) : AbstractAccountAuthenticator(context) {
    /**
     * A Bundle holding KEY_INTENT tells AccountManager to start that intent instead of taking it
     * as a finished result. The response object rides along as an extra so AccountActivity can
     * answer the original caller.
     */
    private fun loginIntent(response: AccountAuthenticatorResponse?) = Bundle().apply {
        putParcelable(AccountManager.KEY_INTENT, Intent(context, AccountActivity::class.java)
            .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response))
    }

    override fun addAccount(
        response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?,
        requiredFeatures: Array<out String>?, options: Bundle?,
    ): Bundle = loginIntent(response)

    override fun getAuthToken(
        response: AccountAuthenticatorResponse?, account: Account, authTokenType: String?, options: Bundle?,
    ): Bundle {
        // peekAuthToken only reads the token already stored for this account and token type. When
        // there is none it gives null, and the elvis returns the login intent instead.
        val token = AccountManager.get(context).peekAuthToken(account, authTokenType)
            ?: return loginIntent(response)
        // These three keys make up the success result of a token request.
        return Bundle().apply {
            putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
            putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
            putString(AccountManager.KEY_AUTHTOKEN, token)
        }
    }

    /**
     * The result is true only when the caller asks for no features (a null or empty array). Any
     * requested feature reports false.
     */
    override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?) =
        Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features.isNullOrEmpty()) }

    override fun getAuthTokenLabel(authTokenType: String?): String? = null

    /**
     * Property editing, confirming credentials and updating credentials are not handled here; each
     * of these returns null.
     */
    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? = null

    override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? = null

    override fun updateCredentials(
        response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?,
    ): Bundle? = null
}

/** Binds [AccountAuthenticator] for the AccountManager (the manifest's android.accounts.AccountAuthenticator). */
class AccountAuthenticatorService : Service() {
    /**
     * lazy builds the authenticator on the first bind and reuses it for later binds of this
     * service instance.
     */
    private val authenticator by lazy { AccountAuthenticator(this) }

    /**
     * iBinder is the binder of AbstractAccountAuthenticator, through which AccountManager reaches
     * the overrides above.
     */
    override fun onBind(intent: Intent?): IBinder? = authenticator.iBinder
}
