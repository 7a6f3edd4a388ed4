/*
 * Decides at startup whether to show onboarding or to restore a signed-in session, then hands off
 * to MainActivity. On create, a private preferences flag sends first launches to onboarding.
 * Otherwise the last used account name is matched against the account manager's accounts of the
 * app type, its cached "token" is peeked, and the account's password and user data are assembled
 * into an AuthSession. Any missing piece falls back to requestAuthToken, whose callback gets an
 * account name and token from the account manager. The session is stored in the injected provider
 * before MainActivity starts, and accounts lacking required fields are removed.
 */
package vet.inpulse.incardio

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerFuture
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import vet.inpulse.android.utils.appLogModule
import vet.inpulse.incardio.account.AccountConstants
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.incardio.account.findLastUsedAccount
import vet.inpulse.incardio.account.saveLastSelectedAccount
import vet.inpulse.incardio.core.entity.incloud.AuthSession
import vet.inpulse.incardio.onboarding.OnboardingActivity
import vet.inpulse.incardio.utils.isValidEmail
import vet.inpulse.incardio.utils.toUuid
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * An [Activity] which launches the [MainActivity] after pulling
 * the user email from the [AccountManager]
 */
class LaunchActivity : Activity() {

    companion object {
        /**
         * Preference file name and key read in onCreate; an absent key reads as true, so
         * onboarding runs until a false value is stored under it.
         */
        const val FIRST_LAUNCH = "vet.inpulse.incardio.firstLaunch"
        const val LAUNCH_SHARED_PREFS = "vet.inpulse.incardio.launchSharedPrefs"
    }

    private val logger: LoggerInterface = appLogModule.getLogger(LaunchActivity::class)

    private val requestingAuthToken: AtomicBoolean = AtomicBoolean(false)
    /**
     * Lazy, so AccountManager.get runs only on first use, when the activity already serves as a
     * context.
     */
    private val accountManager by lazy {
        AccountManager.get(this)
    }

    private val sessionProvider: AndroidAuthSessionProvider by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fresh install has no stored value, so the default of true routes it to onboarding.
        val isFirstLaunch = getSharedPreferences(LAUNCH_SHARED_PREFS, Context.MODE_PRIVATE)
            .getBoolean(FIRST_LAUNCH, true)

        if (isFirstLaunch) {
            launchOnboarding()
            return
        }

        startLogin()
    }

    private fun startLogin() {
        // Null when no account was recorded; that case skips the lookup and goes straight to
        // requestAuthToken at the end of this method.
        val lastUsedAccount: String? = findLastUsedAccount(this)

        if (lastUsedAccount != null) {

            // look up the account object whose name matches the last used one
            val accounts = accountManager
                .getAccountsByType(AccountConstants.ARG_ACCOUNT_TYPE)

            // Matches by name only within the app's account type; if that account no longer
            // exists, the result is null and a new token request follows.
            val account = accounts.firstOrNull {
                it.name == lastUsedAccount
            }

            if (account == null) {
                requestAuthToken()
                return
            }

            // peekAuthToken only reads the cached token without asking the authenticator or
            // showing UI, so it returns null when nothing is cached or the token was invalidated.
            val authToken = accountManager.peekAuthToken(
                account,
                "token"
            )

            if (authToken == null) {
                // no cached token for this account.
                // Request a new token and start our process
                requestAuthToken()
                return
            }

            // Throws when the password, email, organization, vetId or name cannot be recovered
            // from the account.
            val session = try {
                getAuthSessionFromAccountAndToken(account, authToken)
            } catch (e: GetAuthSessionFromAccountException) {
                logger.e(e) { "failed to get auth session" }
                // same fail safe as in the token callback: drop the account with missing fields
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    accountManager.removeAccountExplicitly(e.account)
                } else {
                    @Suppress("DEPRECATION")
                    accountManager.removeAccount(e.account, null, null)
                }
                // With the broken account gone, the token request lets the user pick or create
                // another one.
                requestAuthToken()
                return
            }
            // The session must be in the provider before startApp, since MainActivity is started
            // right after; the saved last account is not rewritten because it already names this
            // account.
            sessionProvider.setAuthSession(session, account)
            startApp()
            return
        }

        // need to get account name and auth token before
        // starting up application
        requestAuthToken()
    }

    private fun launchOnboarding() {
        val launchIntent = Intent(this, OnboardingActivity::class.java)
        // to make sure that when onboarding finishes, the user can't come
        // back
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        // open onboarding without a transition animation
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(launchIntent)
    }

    /**
     * Passing this activity lets the account manager show its own account chooser or login screen;
     * with a null handler the callback runs on the main thread.
     */
    private fun requestAuthToken() {
        requestingAuthToken.set(true)
        // if auth token is not available, we redirect the
        // user to the login screen and ask for credentials
        accountManager.getAuthTokenByFeatures(
            AccountConstants.ARG_ACCOUNT_TYPE,
            "token",
            null,
            this,
            null,
            null,
            { future: AccountManagerFuture<Bundle> ->
                try {
                    // The future is already done when the callback runs; reading result rethrows
                    // the request's failure, such as OperationCanceledException when the user
                    // backs out.
                    val result: Bundle = future
                        .result!!
                    val pair = extractAccountAndAuthSession(result)
                    sessionProvider.setAuthSession(pair.second, pair.first)
                    // Recording the account lets the next launch take the fast path in startLogin
                    // instead of prompting again.
                    saveLastSelectedAccount(this, sessionProvider.account!!)
                    startApp()
                } catch (e: OperationCanceledException) {
                    // nothing to do
                } catch (e: IOException) {
                    logger.e(e) { "failed to get auth token" }
                } catch (e: AuthenticatorException) {
                    logger.e(e) { "failed to get auth token" }
                } catch (e: IllegalStateException) {
                    // A cancellation wrapped in an IllegalStateException is treated like a plain
                    // cancel and not logged.
                    if (e.cause !is OperationCanceledException) {
                        logger.e(e) { "failed to get auth token" }
                    }
                } catch (e: GetAuthSessionFromAccountException) {
                    logger.e(e) { "failed to get auth token" }
                    // this is a fail safe. We removed the account if for some reason
                    // we lost some field on the accounts
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // Unlike the startLogin path, this branch reopens the app rather than
                        // requesting another token.
                        accountManager.removeAccountExplicitly(e.account)
                    } else {
                        @Suppress("DEPRECATION")
                        accountManager.removeAccount(e.account, null, null)
                    }
                    // and force a reopen
                    get<InCardioApp>().reopenApp()
                }
                requestingAuthToken.set(true)
                // Runs after every outcome, including cancel and errors, so the launcher closes
                // even when no session was set.
                finish()
            },
            null
        )
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    private fun startApp() {
        startActivity(MainActivity.startActivity(this))
        finish()
        // Called after startActivity and finish so the fade replaces the default transition into
        // MainActivity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun extractAccountAndAuthSession(
        result: Bundle
    ): Pair<Account, AuthSession> {
        // Both values are read from the bundle the account manager returned for the chosen
        // account.
        val accountName: String = result.getString(AccountManager.KEY_ACCOUNT_NAME)!!
        val authToken: String = result.getString(AccountManager.KEY_AUTHTOKEN)!!

        // Account equality uses name and type, so this rebuilt object addresses the stored account
        // for the lookups that follow.
        val account = Account(accountName, AccountConstants.ARG_ACCOUNT_TYPE)
        logger.v { "extracting data from account $account" }
        val session: AuthSession = getAuthSessionFromAccountAndToken(account, authToken)
        return Pair(account, session)
    }

    private fun getAuthSessionFromAccountAndToken(
        account: Account,
        authToken: String
    ): AuthSession {
        val password: String = accountManager.getPassword(account)
            ?: throw GetAuthSessionFromAccountException(
                "tried to recover password from $account but couldn't",
                account
            )

        // Email comes from the "email" user data first; if that is absent, an account whose name
        // is itself a valid address uses the name, otherwise the lookup fails.
        val email = accountManager.getUserData(
            account,
            "email"
        ) ?: if (account.name.isValidEmail()) {
            account.name
        } else {
            throw GetAuthSessionFromAccountException(
                "tried to recover email from $account account but couldn't",
                account
            )
        }
        logger.v { "email $email" }

        // A missing "organization" or "vetId" value aborts with the exception, as does a missing
        // "name" below.
        val systemIdStr = accountManager.getUserData(
            account,
            "organization"
        )?.toUuid() ?: throw GetAuthSessionFromAccountException(
            "tried to recover systemId from $account account but couldn't",
            account
        )

        val userId = accountManager.getUserData(account, "vetId")
            ?.toUuid() ?: throw GetAuthSessionFromAccountException(
            "tried to recover userId from $account but couldn't",
            account
        )

        val userName = accountManager.getUserData(account, "name")
            ?: throw GetAuthSessionFromAccountException(
                "tried to recover userName from $account account but couldn't",
                account
            )

        // The token comes from the caller, either the peeked cache or the account manager result;
        // every other field comes from the account's stored data.
        val session = AuthSession(
            email = email,
            password = password,
            userName = userName,
            userId = userId,
            systemId = systemIdStr,
            token = authToken,
        )
        logger.v { "extracted session is $session" }
        return session
    }

    /**
     * Carries the failing account so both catch sites can remove exactly that account from the
     * account manager.
     */
    data class GetAuthSessionFromAccountException(
        override val message: String?,
        val account: Account,
    ): Exception(message)
}
