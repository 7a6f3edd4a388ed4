package vet.inpulse.incardio.acquisition

import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import java.time.Duration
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stubs.device.StandInBluetoothAdapter
import stubs.device.StandInBluetoothDevice
import stubs.device.StandInDevices
import stubs.device.bluetoothOn
import vet.inpulse.android.devicepicker.IDevicePickerViewModel
import vet.inpulse.android.devicepicker.requiredBtPermissions
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.MainActivity
import vet.inpulse.incardio.R
import vet.inpulse.incardio.devicepicker.DevicePickerInCardioFragment
import vet.inpulse.incardio.exams.ExamEditFragment
import vet.inpulse.incardio.initializeWorkManager
import vet.inpulse.incardio.sync.TestCloud

/** Acquisition from the exam screen's "Start acquisition", on the stand-in devices in Bluetooth range. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InCardioApp::class, shadows = [StandInBluetoothAdapter::class, StandInBluetoothDevice::class])
class DeviceAcquisitionTest {
    companion object {
        @BeforeClass @JvmStatic fun cloud() { TestCloud.stub }
    }

    @After
    fun stop() = stopKoin()

    /** Runs the main looper in frames of 16 ms (the picker's animations never let it idle) until [done], for at most [ms]. */
    private fun run(ms: Long = 20_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (done()) return true
            Thread.sleep(5)
        }
        return false
    }

    /** Signs in, opens a new exam in MainActivity and starts its acquisition: the device picker. */
    private fun openPicker(): DevicePickerInCardioFragment {
        val app = RuntimeEnvironment.getApplication()
        bluetoothOn(app)
        shadowOf(app).grantPermissions(*requiredBtPermissions)
        TestCloud.stub.settledOrganizations += TestCloud.signIn("vet@example.com").orgId
        initializeWorkManager()
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = main.supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        host.navController.navigate(R.id.examEditFragment)
        run { host.childFragmentManager.primaryNavigationFragment is ExamEditFragment }
        val edit = host.childFragmentManager.primaryNavigationFragment as ExamEditFragment
        run(2_000) { false }
        edit.requireView().findViewById<View>(R.id.fab).performClick()
        run { ShadowDialog.getLatestDialog()?.isShowing == true }
        val species = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        species.performItemClick(species.adapter.getView(0, null, species), 0, 0)
        check(run { host.childFragmentManager.primaryNavigationFragment is DevicePickerInCardioFragment }) { "no picker" }
        return host.childFragmentManager.primaryNavigationFragment as DevicePickerInCardioFragment
    }

    @Test
    fun thePickerListsTheDevicesInRange() {
        val picker = openPicker()
        val vm = { picker.viewModel.get() as IDevicePickerViewModel<*>? }
        check(run(30_000) { vm()?.deviceList?.value?.size == 2 }) { "listed: ${vm()?.deviceList?.value}" }
        assertEquals(StandInDevices.inRange.map { it.address }.sorted(), vm()!!.deviceList.value.map { it.mac }.sorted())
    }
}
