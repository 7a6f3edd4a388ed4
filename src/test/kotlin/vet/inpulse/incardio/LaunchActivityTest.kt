/*
 * Runs LaunchActivity under InCardioApp and reads which activity it starts next. Tests other than
 * the first mark the first launch as done, add an account with a cached token to the
 * AccountManager and store it as the last selected. Then they expect either the main screen with a
 * session built from the account's data, or the login screen and the account's removal when its
 * data lacks the name.
 */
package vet.inpulse.incardio

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Bundle
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import vet.inpulse.incardio.account.AccountActivity
import vet.inpulse.incardio.account.AccountConstants
import vet.inpulse.incardio.account.AccountManagerHost
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.incardio.account.saveLastSelectedAccount
import vet.inpulse.incardio.core.entity.incloud.Organization
import vet.inpulse.incardio.core.persistence.incloud.InCloudDBService
import vet.inpulse.incardio.onboarding.OnboardingActivity

/** The launcher: onboarding on a first launch, else the last account's session and the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InCardioApp::class)
class LaunchActivityTest {

    /**
     * InCardioApp starts Koin for each test's application, so it is stopped after each test to let
     * the next one start.
     */
    @After
    fun stop() = stopKoin()

    /**
     * setup drives the activity through create, start and resume; nextStartedActivity takes the
     * first intent it started, and the !! fails when that intent has no component.
     */
    private fun launchedNext() = shadowOf(Robolectric.buildActivity(LaunchActivity::class.java).setup().get())
        .nextStartedActivity.component!!.className

    @Test
    fun firstLaunchOpensOnboarding() {
        // No preferences are written, so the first-launch flag is still unset.
        assertEquals(OnboardingActivity::class.java.name, launchedNext())
    }

    @Test
    fun lastAccountWithACachedTokenOpensTheMainScreenWithItsSession() {
        val app = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the flag is in place before the launcher reads it.
        app.getSharedPreferences(LaunchActivity.LAUNCH_SHARED_PREFS, 0).edit().putBoolean(LaunchActivity.FIRST_LAUNCH, false).commit()
        val account = Account("vet@example.com", AccountConstants.ARG_ACCOUNT_TYPE)
        val data = Bundle().apply {
            // UUID(0, 1) is the organization, which must match the Organization saved below and
            // the session's systemId checked at the end.
            putString("organization", UUID(0, 1).toString()); putString("vetId", UUID(0, 2).toString()); putString("name", "Vet")
        }
        // The token "t1" is cached under the "token" type and must come back as the session's
        // token.
        AccountManager.get(app).apply { addAccountExplicitly(account, "secret", data); setAuthToken(account, "token", "t1") }
        saveLastSelectedAccount(app, account)
        // the organization is known locally, so the session needs no server
        GlobalContext.get().get<InCloudDBService>().saveInCloudSystem(Organization(UUID(0, 1), account.name, false))

        assertEquals(MainActivity::class.java.name, launchedNext())
        // The !! fails unless the launcher has set a session.
        val session = GlobalContext.get().get<AndroidAuthSessionProvider>().currentSession()!!
        assertEquals(listOf("vet@example.com", "t1", UUID(0, 1)), listOf(session.email, session.token, session.systemId))
    }

    @Test
    @Config(shadows = [AccountManagerHost::class])
    fun lastAccountMissingAStoredFieldIsDroppedAndTheLoginOpens() {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(LaunchActivity.LAUNCH_SHARED_PREFS, 0).edit().putBoolean(LaunchActivity.FIRST_LAUNCH, false).commit()
        val account = Account("vet@example.com", AccountConstants.ARG_ACCOUNT_TYPE)
        // a cached token, but no stored user name
        val data = Bundle().apply { putString("organization", UUID(0, 1).toString()); putString("vetId", UUID(0, 2).toString()) }
        AccountManager.get(app).apply { addAccountExplicitly(account, "secret", data); setAuthToken(account, "token", "t1") }
        saveLastSelectedAccount(app, account)

        // With the account dropped, AccountManagerHost's getAuthTokenByFeatures finds no account
        // of the type and starts the authenticator's add-account intent.
        assertEquals(AccountActivity::class.java.name, launchedNext())
        // Zero accounts of the type confirms the incomplete account was removed.
        assertEquals(0, AccountManager.get(app).getAccountsByType(AccountConstants.ARG_ACCOUNT_TYPE).size)
    }
}
