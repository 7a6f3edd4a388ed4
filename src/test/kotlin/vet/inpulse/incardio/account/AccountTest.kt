package vet.inpulse.incardio.account

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import java.nio.file.Files
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAccountManager
import org.robolectric.Shadows.shadowOf
import stubs.server.CloudStub
import stubs.server.StubSettings
import vet.inpulse.incardio.LaunchActivity
import vet.inpulse.incardio.MainActivity
import vet.inpulse.incardio.R

/**
 * Robolectric's AccountManager lacks notifyAccountAuthenticated, which saving a session calls, and
 * getAuthTokenByFeatures, which the launcher calls: here it asks for the token of the one account.
 */
@Implements(AccountManager::class)
class AuthenticatedAccountManager : ShadowAccountManager() {
    @Implementation
    protected fun notifyAccountAuthenticated(account: Account) = true

    @Implementation
    protected fun getAuthTokenByFeatures(
        type: String, tokenType: String, features: Array<String>?, activity: Activity?, addOptions: Bundle?,
        getOptions: Bundle?, callback: AccountManagerCallback<Bundle>?, handler: Handler?,
    ) = getAuthToken(getAccountsByType(type).single(), tokenType, getOptions, activity, callback, handler)
}

/** Login against the replacement server, then the launcher's routing, logout and account switch. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AuthenticatedAccountManager::class])
class AccountTest {
    companion object {
        private lateinit var stub: CloudStub

        @BeforeClass @JvmStatic
        fun server() {
            stub = CloudStub(StubSettings(port = 0, dataDir = Files.createTempDirectory("stub").toFile())).start()
            stub.accounts.register("vet@clinic.test", "s3cret", "Ana", "Lima", "1", "2")
            System.setProperty("backend.url", stub.baseUrl)
        }

        @AfterClass @JvmStatic
        fun stop() = stub.close()
    }

    @After
    fun stopApp() = stopKoin()

    private val app = RuntimeEnvironment.getApplication()
    private val accounts = AccountManager.get(app)

    private fun until(what: String, condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        fail("timed out waiting for $what")
    }

    private fun login(): Activity {
        val intent = AccountAuthenticator(app).addAccount(null, AccountConstants.ARG_ACCOUNT_TYPE, "token", null, null)
            .getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        val activity = Robolectric.buildActivity(AccountActivity::class.java, intent).setup().get()
        fun screen() = (activity.supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment)
            .navController.currentDestination?.id
        activity.findViewById<EditText>(R.id.email).setText("vet@clinic.test")
        activity.findViewById<android.view.View>(R.id.verify_email).performClick()
        until("the login screen") { screen() == R.id.loginScreenFragment }
        activity.findViewById<EditText>(R.id.password).setText("s3cret")
        activity.findViewById<android.view.View>(R.id.login).performClick()
        until("the login result") { activity.isFinishing }
        return activity
    }

    @Test
    fun loginStoresTheAccountAndTheLauncherOpensTheMainScreen() {
        app.getSharedPreferences(LaunchActivity.LAUNCH_SHARED_PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(LaunchActivity.FIRST_LAUNCH, false).commit()
        val result = shadowOf(login())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val name = result.resultIntent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)!!
        val account = Account(name, AccountConstants.ARG_ACCOUNT_TYPE)
        assertEquals("Ana Lima", name)
        assertEquals(result.resultIntent.getStringExtra(AccountManager.KEY_AUTHTOKEN), accounts.peekAuthToken(account, "token"))

        val launcher = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        until("the main screen") { shadowOf(launcher).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        assertEquals(name, findLastUsedAccount(app))
    }

    private fun host(fragment: Fragment): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        return activity
    }

    @Test
    fun accountSwitchForgetsTheLastAccountAndRelaunches() {
        login()
        saveLastSelectedAccount(app, accounts.getAccountsByType(AccountConstants.ARG_ACCOUNT_TYPE).single())
        val activity = host(AccountSwitchFragment())
        assertTrue(activity.isFinishing)
        assertNull(findLastUsedAccount(app))
        assertEquals(LaunchActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun logoutRemovesTheAccountAndEndsTheProcess() {
        login()
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission?) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            host(AccountLogoutFragment())
            fail("the process should end")
        } catch (e: SecurityException) {
            assertEquals("exit 0", e.message)
        } finally {
            System.setSecurityManager(null)
        }
        assertEquals(0, accounts.getAccountsByType(AccountConstants.ARG_ACCOUNT_TYPE).size)
    }
}
