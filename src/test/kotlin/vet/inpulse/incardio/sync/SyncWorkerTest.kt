package vet.inpulse.incardio.sync

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.R
import vet.inpulse.incardio.account.AccountConstants
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.incardio.core.entity.incloud.AuthSession
import vet.inpulse.incardio.utils.KeepStateNavHostFragment

/** "Sync now" runs SyncWorker against the cloud replacement, and its log shows on the sync status screen. */
@RunWith(RobolectricTestRunner::class)
class SyncWorkerTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startCloud() {
            TestCloud.stub
        }
    }

    @After
    fun stopApp() = stopKoin()

    @Test
    fun syncRunsAgainstTheCloudAndShowsInTheSyncLog() {
        val app = RuntimeEnvironment.getApplication() as InCardioApp
        val user = TestCloud.stub.accounts.register("sync@clinic.test", "s3cret", "Ana", "Lima", "1", "2")!!
        val account = Account("Ana Lima", AccountConstants.ARG_ACCOUNT_TYPE) // named as its organization
        AccountManager.get(app).addAccountExplicitly(account, "s3cret", null)
        GlobalContext.get().get<AndroidAuthSessionProvider>().setAuthSession(
            AuthSession(user.email, "s3cret", "Ana Lima", user.id, user.orgId, TestCloud.stub.accounts.issueToken(user, null)), account)
        // Robolectric leaves applicationInfo.processName unset, which WorkManager takes for a secondary process.
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).build())

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.MyTheme_DayNight)
        val host = KeepStateNavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        host.navController.graph = host.navController.navInflater.inflate(R.navigation.main_graph)
            .apply { setStartDestination(R.id.syncStatusFragment) }
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(activity).clickMenuItem(R.id.sync_run)

        repeat(200) {
            if (app.syncLogs.value.none { it.message == "Sync Finished" }) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        }
        val logs = app.syncLogs.value.map { it.message }
        assertTrue(logs.toString(), logs.containsAll(listOf("Starting Sync...", "Sync Finished")))
        val list = host.childFragmentManager.primaryNavigationFragment!!.requireView() as RecyclerView
        assertEquals(logs.size, list.adapter!!.itemCount)
    }
}
