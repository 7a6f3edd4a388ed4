/*
 * Runs the login flow against a CloudStub server that is started once per class on a free port,
 * and points the app at it through the backend.url property. loginScreen launches LaunchActivity,
 * builds AccountActivity from the intent the launcher started, enters the email and waits for the
 * login screen. login then enters the password and waits until AccountActivity finishes and the
 * launcher starts MainActivity. The tests check the stored account and token, the organization
 * chooser, the account switch and logout. Every wait polls the main looper, since network calls
 * answer on other threads.
 */
package vet.inpulse.incardio.account

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import stubs.server.CloudStub
import stubs.server.StubSettings
import vet.inpulse.incardio.LaunchActivity
import vet.inpulse.incardio.MainActivity
import vet.inpulse.incardio.R
import vet.inpulse.incardio.touch

/**
 * Login against the replacement server (the session names the device from the device-names library's
 * database), then the launcher's routing, logout and account switch.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AccountManagerHost::class])
class AccountTest {
    companion object {
        private lateinit var stub: CloudStub

        @BeforeClass @JvmStatic
        fun server() {
            // Port 0 takes a free port, and a fresh temporary data directory starts each run
            // empty.
            stub = CloudStub(StubSettings(port = 0, dataDir = Files.createTempDirectory("stub").toFile())).start()
            // This is the account login() signs in with; its first and last names form the account
            // name "Ana Lima" checked later.
            stub.accounts.register("vet@clinic.test", "s3cret", "Ana", "Lima", "1", "2")
            System.setProperty("backend.url", stub.baseUrl)
        }

        @AfterClass @JvmStatic
        fun stop() = stub.close()
    }

    /**
     * InCardioApp starts Koin for each test's application, so it is stopped after each test.
     */
    @After
    fun stopApp() = stopKoin()

    private val app = RuntimeEnvironment.getApplication()
    private val accounts = AccountManager.get(app)

    /**
     * Up to 300 tries 50 ms apart, about 15 s; the failure names the step that was awaited.
     */
    private fun until(what: String, condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Set by loginScreen; both fields are uninitialized until it runs.
     */
    private lateinit var launcher: LaunchActivity
    private lateinit var activity: AccountActivity

    /** A returning user's launch: the launcher asks for a token, the authenticator opens the login screens. */
    private fun loginScreen(email: String = "vet@clinic.test") {
        // With the first launch marked done, the launcher asks for a token instead of opening
        // onboarding.
        app.getSharedPreferences(LaunchActivity.LAUNCH_SHARED_PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(LaunchActivity.FIRST_LAUNCH, false).commit()
        launcher = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // With no account yet, AccountManagerHost starts the authenticator's intent over the
        // launcher, so the launcher's next started intent is AccountActivity's.
        activity = Robolectric.buildActivity(AccountActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        activity.findViewById<EditText>(R.id.email).setText(email)
        // touch goes through the window's root view, so a covered button does not receive the tap.
        touch(activity.findViewById(R.id.verify_email))
        until("the login screen") { screen() == R.id.loginScreenFragment }
    }

    /**
     * The current destination of the login nav host, or null before it has one.
     */
    private fun screen() = (activity.supportFragmentManager.findFragmentById(R.id.navHost) as NavHostFragment)
        .navController.currentDestination?.id

    private fun mainScreen() {
        // Once AccountActivity finishes, the shadow's response fetches the new account's token and
        // the launcher goes on to start MainActivity.
        until("the login result") { activity.isFinishing }
        until("the main screen") { shadowOf(launcher).nextStartedActivity?.component?.className == MainActivity::class.java.name }
    }

    /**
     * Returns the finished AccountActivity so the caller can read the result it set.
     */
    private fun login(): Activity {
        loginScreen()
        activity.findViewById<EditText>(R.id.password).setText("s3cret")
        touch(activity.findViewById(R.id.login))
        mainScreen()
        return activity
    }

    @Test
    fun loginThroughTheLauncherStoresTheAccountAndOpensTheMainScreen() {
        // A device that the device-names library knows only from its database.
        ShadowBuild.setDevice("o1q")
        ShadowBuild.setModel("SM-G9910")
        // The result must be RESULT_OK; the account name comes from the result intent, and the
        // stored token must equal the token that intent carries.
        val result = shadowOf(login())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val name = result.resultIntent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)!!
        assertEquals("Ana Lima", name)
        val token = accounts.peekAuthToken(Account(name, AccountConstants.ARG_ACCOUNT_TYPE), "token")
        assertEquals(result.resultIntent.getStringExtra(AccountManager.KEY_AUTHTOKEN), token)
        // The launcher will reopen this account next time.
        assertEquals(name, findLastUsedAccount(app))
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg == "user property device = Galaxy S21 5G" })
    }

    /** The server lists one organization per account; with more, the chooser's pick is the session's. */
    @Test
    fun theOrganizationPickedInTheChooserIsLoggedIn() {
        // The !! fails if registration is refused; join gives this vet a second organization, so
        // the chooser appears.
        val vet = stub.accounts.register("two@clinic.test", "s3cret", "Bia", "Reis", "3", "4")!!
        val other = stub.accounts.join(vet, "Other Clinic")
        loginScreen("two@clinic.test")
        activity.findViewById<EditText>(R.id.password).setText("s3cret")
        touch(activity.findViewById(R.id.login))
        // Waits for both the chooser destination and the row that shows the other organization's
        // name.
        until("the organization chooser") { screen() == R.id.organizationChooserFragment && text(other.name) != null }
        // The text's parent is the row, which takes the pick.
        touch(text(other.name)!!.parent as View)
        val select = activity.findViewById<View>(R.id.select_organization)
        until("the pick") { select.isEnabled }
        // The row's first child is the pick mark; it must be shown and laid out before selecting.
        until("the picked row's mark") { (text(other.name)!!.parent as ViewGroup).getChildAt(0).run { isShown && width > 0 } }
        touch(select)
        mainScreen()
        // With several organizations, the returned account name is the picked organization's name.
        assertEquals(other.name, shadowOf(activity).resultIntent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME))
    }

    /**
     * findViewsWithText matches any view whose text contains the value, ignoring case; the first
     * match is returned.
     */
    private fun text(value: String): View? = ArrayList<View>().also {
        activity.window.decorView.findViewsWithText(it, value, View.FIND_VIEWS_WITH_TEXT)
    }.firstOrNull()

    /**
     * The fragment is added without a container, and commitNow runs its lifecycle at once, so its
     * work is done before this returns.
     */
    private fun host(fragment: Fragment): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().get()
        activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        return activity
    }

    @Test
    fun accountSwitchForgetsTheLastAccountAndRelaunches() {
        login()
        val activity = host(AccountSwitchFragment())
        assertTrue(activity.isFinishing)
        // The switch clears the last-used account, so the relaunch cannot reopen it.
        assertNull(findLastUsedAccount(app))
        assertEquals(LaunchActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun logoutRemovesTheAccountAndEndsTheProcess() {
        login()
        // Turns System.exit into a SecurityException the test can catch; the empty checkPermission
        // lets every other check pass.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission?) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            host(AccountLogoutFragment())
            fail("the process should end")
        } catch (e: SecurityException) {
            // The process must end with exit status 0.
            assertEquals("exit 0", e.message)
        } finally {
            // Restores the default so later code can exit normally.
            System.setSecurityManager(null)
        }
        // Logout has removed the account from the AccountManager.
        assertEquals(0, accounts.getAccountsByType(AccountConstants.ARG_ACCOUNT_TYPE).size)
    }
}
