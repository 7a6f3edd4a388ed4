package vet.inpulse.incardio.acquisition

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import vet.inpulse.incardio.R
import vet.inpulse.incardio.exams.ExamEditFragment
import vet.inpulse.incardio.exams.ExamListFragment
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.device.StandInBluetoothAdapter
import stubs.device.StandInBluetoothDevice
import stubs.device.StandInDevices
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.sync.TestCloud
import vet.inpulse.incardio.touch

/** Acquisition on the stand-in INmonitor 2.0, picked in the device picker; its recording reopens for a replay. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InCardioApp::class, shadows = [StandInBluetoothAdapter::class, StandInBluetoothDevice::class])
class AcquisitionScreensTest {
    companion object {
        @BeforeClass @JvmStatic fun cloud() { TestCloud.stub }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun anInMonitorIsRecordedIntoTheExamWhichReopensFromTheListForItsReplay() {
        acquireAndRecord(StandInDevices.inMonitor.address)
        // Back on the exam screen, its patient row, tapped, opens the patient picker.
        check(runFrames { if (main.top<Fragment>() !is ExamEditFragment) main.back(); main.top<Fragment>() is ExamEditFragment }) { "${main.nav.currentDestination}" }
        val patient = main.top<Fragment>().requireView().findViewById<View>(R.id.patient)
        runFrames { patient.isLaidOut }
        touch(patient)
        check(runFrames { main.at(R.id.patientPickFragment) }) { "${main.nav.currentDestination}" }
        // Back on the exam list, the exam's row opens it, and its data button starts the replay of the recording.
        check(runFrames { if (!main.at(R.id.home_fragment)) main.back(); main.top<Fragment>() is ExamListFragment }) { "${main.nav.currentDestination}" }
        val rows = main.top<Fragment>().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        check(runFrames { rows.measure(0, 0); rows.layout(0, 0, 1000, 2000); rows.findViewHolderForAdapterPosition(0) != null }) { "no row" }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        check(runFrames { main.top<Fragment>() is ExamEditFragment }) { "not opened" }
        val exam = main.top<ExamEditFragment>()
        check(runFrames { exam.binding.downloadDataButton.text == exam.getString(R.string.start_acquisition) }) { exam.binding.downloadDataButton.text }
        newAcquisitionService() // the recording's service stopped when the acquisition was left
        exam.binding.downloadDataButton.performClick()
        val replay = startedAcquisition()
        assertTrue(replay.getBooleanExtra("simulated", false))
        // The replay plays the recorded ECG: its heart rate is the recording's 75 beats a minute
        val bpm = Robolectric.buildActivity(AcquisitionActivity::class.java, replay).setup().get().findViewById<TextView>(R.id.bpm)
        check(runFrames(30_000) { bpm.text.toString().toIntOrNull() in 70..80 }) { "replay heart rate: ${bpm.text}" }
    }
}
