/*
 * Drives the database dump from its own screen under Robolectric and checks what reaches the
 * TestCloud replacement. dumpFromItsScreen initializes WorkManager and hosts the main navigation
 * graph in a bare activity, started at the dump fragment. It taps the start button and polls the
 * unique dump work until both of its works have finished. The tests then compare the zip's entry
 * names with the files under the app's database folder, or read the notifications left posted.
 * TestCloud.stub is evaluated once before the class's tests and Koin is stopped after each test.
 */
package vet.inpulse.incardio.databasedump

import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vet.inpulse.incardio.R
import vet.inpulse.incardio.sync.TestCloud
import vet.inpulse.incardio.utils.KeepStateNavHostFragment
import java.io.File
import java.util.zip.ZipInputStream
import vet.inpulse.incardio.initializeWorkManager
import vet.inpulse.incardio.touch

/** The dump button zips the app's database folder and uploads it to the cloud replacement. */
@RunWith(RobolectricTestRunner::class)
class DatabaseDumpTest {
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
    fun databaseIsZippedAndUploaded() {
        val app = RuntimeEnvironment.getApplication()
        val user = TestCloud.signIn("dump@clinic.test")
        dumpFromItsScreen(app)
        // Names are compared as a set, so folder structure is ignored; the zip entries are cut to
        // the text after their last '/' to match.
        val database = File(app.filesDir, "database").walkTopDown().filter { it.isFile }.map { it.name }.toSet()
        // single fails unless exactly one upload lies in the signed-in organization's folder under
        // the cloud's data dir.
        val uploaded = TestCloud.dataDir.resolve("spaces/databases/${user.orgId}").listFiles()!!.single()
        ZipInputStream(uploaded.inputStream()).use { zip ->
            assertEquals(database, generateSequence { zip.nextEntry?.name?.substringAfterLast('/') }.toSet())
        }
    }

    @Test
    fun theUploadResultStaysShownAfterTheWorkEnds() {
        val app = RuntimeEnvironment.getApplication()
        TestCloud.signIn("notified@clinic.test")
        dumpFromItsScreen(app)
        // Reads the "android.text" extra of every notification still posted; the expected list
        // holds only the success text, so any other notification left behind fails the test.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .map { it.extras.getCharSequence("android.text").toString() }
        assertEquals(listOf(app.getString(R.string.upload_database_notification_success)), shown)
    }

    /** Starts the dump from its screen and waits until both works (zip, then upload) have succeeded. */
    private fun dumpFromItsScreen(app: Application) {
        initializeWorkManager(app)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The app theme is set on the bare activity before the fragment is added, so the dump
        // screen inflates with it.
        activity.setTheme(R.style.MyTheme_DayNight)
        val host = KeepStateNavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // The start destination is replaced with the dump fragment so the graph opens straight on
        // it; idling the main looper then lets navigation create its view before the button is
        // looked up.
        host.navController.graph = host.navController.navInflater.inflate(R.navigation.main_graph)
            .apply { setStartDestination(R.id.databaseDumpFragment) }
        shadowOf(Looper.getMainLooper()).idle()
        touch(host.requireView().findViewById(R.id.start_db_dump))

        val work = WorkManager.getInstance(app)
        fun states() = work.getWorkInfosForUniqueWork(DatabaseDumpFragment.DATABASE_DUMP_WORK).get().map { it.state }
        // Runs at most 200 rounds; while fewer than two works exist or any is unfinished it sleeps
        // 50 ms and drains the main looper, about 10 s in all, after which exactly two SUCCEEDED
        // works are required.
        repeat(200) {
            if (states().size < 2 || !states().all { it.isFinished }) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        }
        assertEquals(listOf(WorkInfo.State.SUCCEEDED, WorkInfo.State.SUCCEEDED), states())
    }
}
