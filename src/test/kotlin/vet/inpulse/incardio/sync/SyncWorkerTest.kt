package vet.inpulse.incardio.sync

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.R
import vet.inpulse.incardio.utils.KeepStateNavHostFragment
import vet.inpulse.incardio.initializeWorkManager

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
        TestCloud.signIn("sync@clinic.test")
        initializeWorkManager(app)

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
