package vet.inpulse.incardio.account

import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.accounts.IAccountAuthenticatorResponse
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAccountManager

/**
 * What the system's account service does and Robolectric's AccountManager does not: getAuthTokenByFeatures
 * (the launcher's call) asks the app's [AccountAuthenticator] to add an account when there is none, starts
 * its intent over the activity and then gets the new account's token; notifyAccountAuthenticated.
 * Use with @Config(shadows = [AccountManagerHost::class]).
 */
@Implements(AccountManager::class)
class AccountManagerHost : ShadowAccountManager() {
    @Implementation
    protected fun notifyAccountAuthenticated(account: Account) = true

    @Implementation
    protected fun getAuthTokenByFeatures(
        type: String, tokenType: String, features: Array<String>?, activity: Activity, addOptions: Bundle?,
        getOptions: Bundle?, callback: AccountManagerCallback<Bundle>?, handler: Handler?,
    ): AccountManagerFuture<Bundle>? {
        getAccountsByType(type).firstOrNull()?.let { return getAuthToken(it, tokenType, getOptions, activity, callback, handler) }
        val response = AccountAuthenticatorResponse(object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle) {
                getAuthToken(Account(value.getString(AccountManager.KEY_ACCOUNT_NAME), type), tokenType, getOptions, activity, callback, handler)
            }
            override fun onRequestContinued() {}
            override fun onError(code: Int, message: String?) {}
        })
        activity.startActivity(AccountAuthenticator(activity).addAccount(response, type, tokenType, features, addOptions)
            .getParcelable<Intent>(AccountManager.KEY_INTENT))
        return null
    }
}
