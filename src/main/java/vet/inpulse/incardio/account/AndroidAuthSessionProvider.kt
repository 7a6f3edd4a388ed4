/*
 * Keeps the signed-in session in a StateFlow and mirrors it into an AccountManager account that
 * has automatic sync turned on for the app's sync authority. saveSession replaces any matching
 * accounts with a new one and then calls setAuthSession. setAuthSession publishes the session,
 * tags analytics and Sentry with the user, and loads the session's system from the local database
 * or the network. If the account name differs from the system name, setAuthSession calls
 * saveSession again under the system name, which renames the account. Top-level functions store
 * the last selected account name in shared preferences.
 */
package vet.inpulse.incardio.account

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaredrummler.android.device.DeviceName
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.sentry.Sentry
import io.sentry.protocol.User
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import vet.inpulse.android.auth.authLogModule
import vet.inpulse.incardio.core.entity.incloud.AuthSession
import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.entity.incloud.InCloudSystem
import vet.inpulse.incardio.core.incloud.InCloudCommunicator
import vet.inpulse.incardio.core.persistence.incloud.InCloudDBService
import vet.inpulse.shared.all.log.LoggerInterface
import kotlin.system.exitProcess

class AndroidAuthSessionProvider(private val context: Context) : AuthSessionProvider,
    KoinComponent {

    private val logger: LoggerInterface = authLogModule.getLogger(AndroidAuthSessionProvider::class)

    private val accountManager: AccountManager = AccountManager.get(context)

    /**
     * Set only by setAuthSession, together with the session, so a non-null session implies a
     * non-null account.
     */
    var account: Account? = null
        private set
    private var orgName: String? = null

    private val firebaseAnalytics: FirebaseAnalytics by inject()
    private val incloudDb: InCloudDBService by inject()
    private val communicator: InCloudCommunicator by inject()

    private val session = MutableStateFlow<AuthSession?>(null)

    /**
     * The injected fields resolve lazily from the global Koin context, so Koin must be started
     * before they are first used.
     */
    override fun getKoin(): Koin = GlobalContext.get()

    override fun currentSession(): AuthSession? {
        return session.value
    }

    fun observeSession(): StateFlow<AuthSession?> = session

    /**
     * Stores the new token and then runs setAuthSession again with the copied session, repeating
     * its analytics, device and system lookup work.
     */
    override fun updateToken(accessToken: String): AuthSession {
        if (session.value == null) {
            throw IllegalStateException("Can't update token without a session")
        }
        accountManager.setAuthToken(account, AccountConstants.ARG_AUTH_TYPE, accessToken)
        val updatedSession = session.value!!.copy(token = accessToken)
        setAuthSession(updatedSession, account!!)
        return session.value!!
    }

    /**
     * The interface variant always throws, so callers must hold this concrete type and use the
     * overload below.
     */
    override fun saveSession(session: AuthSession): AuthSession =
        throw IllegalAccessException("use saveSession(AuthSession, String) instead")

    /**
     * With no accountName, the email becomes the account name.
     */
    fun saveSession(session: AuthSession, accountName: String? = null): AuthSession {
        val userName = accountName ?: session.email
        val userEmail = session.email
        val userPassword = session.password
        val authToken = session.token

        val userData = Bundle()
        userData.putString("email", session.email)
        userData.putString("organization", session.systemId.toString())
        userData.putString("vetId", session.userId.toString())
        userData.putString("name", session.userName)

        val newAccount = Account(userName, AccountConstants.ARG_ACCOUNT_TYPE)

        val accounts = accountManager.getAccountsByType(AccountConstants.ARG_ACCOUNT_TYPE)
        // Old accounts are matched by email and by the requested account name.
        val oldAccounts = accounts.filter { acc ->
            acc.name == userEmail || acc.name == userName
        }
        for (oldAccount in oldAccounts) {
            logger.v { "deleting existing ${oldAccount.name}" }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                accountManager.removeAccountExplicitly(oldAccount)
            } else {
                //noinspection deprecation
                accountManager.removeAccount(oldAccount, null, null)
            }
        }

        // Runs after the removals, so an account with the same name no longer exists.
        accountManager.addAccountExplicitly(newAccount, userPassword, userData)
        accountManager.setAuthToken(newAccount, "token", authToken)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            accountManager.notifyAccountAuthenticated(newAccount)
        }

        // Marks the account syncable (1) and enables automatic sync for the same authority string
        // used by stopSyncs.
        ContentResolver.setIsSyncable(
            newAccount,
            "vet.inpulse.incardio.sync.provider",
            1
        )
        ContentResolver.setSyncAutomatically(newAccount, "vet.inpulse.incardio.sync.provider", true)

        setAuthSession(session, newAccount)
        return session
    }

    /**
     * The session and account are published before the blocking system lookup, so observers see
     * the new session even if that lookup later throws.
     */
    fun setAuthSession(session: AuthSession, account: Account) {
        this.session.update {
            session
        }
        this.account = account
        orgName = account.name

        logger.d { "initializing DeviceName library..." }
        // Must run before DeviceName.getDeviceInfo below.
        DeviceName.init(context.applicationContext)
        logger.d { "initialized DeviceName library" }

        firebaseAnalytics.setUserId(session.userId.toString())

        val codename = Build.DEVICE
        val model = Build.MODEL
        // An empty model is kept unchanged; otherwise a model such as "pixel 7 pro" becomes "Pixel
        // 7 Pro".
        var deviceName: String? = if (TextUtils.isEmpty(model)) {
            model
        } else {
            // capitalize the first letter of every word in the model name
            val builder = StringBuilder()
            var capitalizeNext = true
            for (c in model.toCharArray()) {
                if (capitalizeNext && Character.isLetter(c)) {
                    builder.append(Character.toUpperCase(c))
                    capitalizeNext = false
                } else {
                    if (Character.isWhitespace(c)) {
                        capitalizeNext = true
                    }
                    builder.append(c)
                }
            }
            builder.toString()
        }

        // The library looks the model up in its device database, and caches what it finds by
        // codename and model; without a match it falls back to the codename and model themselves.
        val info = DeviceName.getDeviceInfo(context.applicationContext, codename, model)
        val marketName = info.marketName
        // A known market name overrides the capitalized model.
        if (marketName != null) {
            deviceName = marketName
        }

        logger.d { "deviceName is $deviceName" }
        firebaseAnalytics.setUserProperty("device", deviceName)

        val idString = session.userId.toString()

        logger.d { "setting userId: $idString" }
        logger.d { "setting user email: ${session.email}" }
        logger.d { "setting user name: ${session.userName}" }

        logger.d { "initialized crashlytics" }

        val user = User()
        user.email = session.email
        Sentry.setUser(user)

        // On a database miss, blockingGet blocks the calling thread until the network call on the
        // io scheduler returns. Every fetched system is saved, and first throws
        // NoSuchElementException if none matches the session's systemId.
        val system: InCloudSystem = incloudDb.loadInCloudSystem(session.systemId) ?: run {
            val fetchedSystems = Single.fromCallable {
                communicator.getInCloudSystemsFromUser(session.token)
            }.subscribeOn(Schedulers.io())
                .blockingGet()
            fetchedSystems.forEach {
                incloudDb.saveInCloudSystem(it)
            }
            fetchedSystems.first { it.id.compareTo(session.systemId) == 0 }
        }

        if (account.name != system.name) {
            logger.v { "migrating account ${account.name} to ${system.name}" }
            saveSession(session, system.name)
        }

        logger.v { "Logged in with organizationId=${session.systemId}" }
    }

    /**
     * Does nothing if no session has been set.
     */
    fun stopSyncs() {
        account?.let {
            ContentResolver.cancelSync(it, "vet.inpulse.incardio.sync.provider")
        }
    }

    /**
     * Removes the account and then kills the process, so in-memory state is never reset and this
     * call does not return.
     */
    override fun invalidateSession() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            accountManager.removeAccountExplicitly(account)
        } else {
            //noinspection deprecation
            accountManager.removeAccount(account, null, null)
        }

        // give the account removal time to finish, then end the process
        Thread.sleep(1000)
        exitProcess(0)
    }
}

/**
 * The preferences file name also serves as the key, so the file holds a single account name.
 */
fun saveLastSelectedAccount(
    context: Context,
    account: Account,
) {
    val appKey = "vet.inpulse.incardio.account.preferences"
    val sharedPreferences = context.getSharedPreferences(appKey, Context.MODE_PRIVATE)
    sharedPreferences.edit().apply {
        putString(appKey, account.name)
    }.apply()
}

/**
 * Returns null if nothing was saved or after clearLastSelectedAccount.
 */
fun findLastUsedAccount(context: Context): String? {
    val appKey = "vet.inpulse.incardio.account.preferences"
    return context.getSharedPreferences(appKey, Context.MODE_PRIVATE).getString(appKey, null)
}

fun clearLastSelectedAccount(context: Context) {
    val appKey = "vet.inpulse.incardio.account.preferences"
    val sharedPreferences = context.getSharedPreferences(appKey, Context.MODE_PRIVATE)
    // Clears the whole preferences file, which holds only this key.
    sharedPreferences.edit().clear().apply()
}
