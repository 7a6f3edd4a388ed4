package vet.inpulse.incardio.sync

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.R
import vet.inpulse.incardio.MainHost
import vet.inpulse.incardio.idle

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
        val host = MainHost()
        // A long press on the drawer's sync icon opens the sync log.
        host.activity.findViewById<View>(R.id.sync_status_drawer_image).performLongClick(); idle()
        shadowOf(host.activity).clickMenuItem(R.id.sync_run)

        repeat(200) {
            // The main screen's own sync at its start may end after the log was cleared: wait for a whole run.
            if (!app.syncLogs.value.map { it.message }.containsAll(listOf("Starting Sync...", "Sync Finished"))) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        }
        val logs = app.syncLogs.value.map { it.message }
        assertTrue(logs.toString(), logs.containsAll(listOf("Starting Sync...", "Sync Finished")))
        val list = host.top<Fragment>().requireView() as RecyclerView
        assertEquals(logs.size, list.adapter!!.itemCount)
        host.back()
        assertTrue(host.at(R.id.home_fragment))
    }
}
