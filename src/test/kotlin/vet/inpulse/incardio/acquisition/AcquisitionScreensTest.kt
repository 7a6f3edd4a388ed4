package vet.inpulse.incardio.acquisition

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.work.WorkManager
import java.time.Duration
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stubs.device.StandInBluetoothAdapter
import stubs.device.StandInBluetoothDevice
import stubs.device.StandInDevices
import stubs.device.bluetoothOn
import vet.inpulse.android.devicepicker.DeviceInterface
import vet.inpulse.android.devicepicker.IDevicePickerViewModel
import vet.inpulse.android.devicepicker.WifiPopupState
import vet.inpulse.android.devicepicker.firmware_updater.FirmwareUpdateState
import vet.inpulse.android.devicepicker.vm.DevicePickerViewModel
import vet.inpulse.android.devicepicker.vm.WifiClickNoOp
import vet.inpulse.android.devicepicker.requiredBtPermissions
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.libcomm.core.device.types.Device
import vet.inpulse.incardio.MainActivity
import vet.inpulse.incardio.R
import vet.inpulse.incardio.devicepicker.DevicePickerInCardioFragment
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.incardio.exams.ExamEditFragment
import vet.inpulse.incardio.initializeWorkManager
import vet.inpulse.incardio.sync.TestCloud

/** The device picker that the exam screen's "Start acquisition" opens, on the stand-in devices in Bluetooth range. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InCardioApp::class, shadows = [StandInBluetoothAdapter::class, StandInBluetoothDevice::class])
class AcquisitionScreensTest {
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
        TestCloud.stub.settledOrganizations += TestCloud.signIn("vet-${System.nanoTime()}@example.com").orgId
        // Once a JVM: WorkManager keeps its instance across the tests of a class
        if (runCatching { WorkManager.getInstance(app) }.isFailure) initializeWorkManager()
        // The system's part of a bound service: Robolectric starts none by itself.
        val service = Robolectric.buildService(AcquisitionService::class.java).create().get()
        val name = ComponentName(app, AcquisitionService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(Intent().setComponent(name)))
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

    /** Picks the device at [address] in the picker, measures its NIBP, records a while, stops and leaves. */
    private fun acquireAndRecord(address: String) {
        val picker = openPicker()
        val vm = picker.viewModel.get() as IDevicePickerViewModel<*>
        check(run(30_000) { vm.deviceList.value.any { it.mac == address } }) { "not listed: ${vm.deviceList.value}" }
        picker.startAcquisition(vm.getDeviceFromListItem(vm.deviceList.value.single { it.mac == address }, DeviceInterface.BLUETOOTH) as Device)
        val app = RuntimeEnvironment.getApplication()
        var started: Intent? = null
        check(run(30_000) {
            started = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == AcquisitionActivity::class.java.name }
            started != null
        }) { "no acquisition" }
        val acquisition = Robolectric.buildActivity(AcquisitionActivity::class.java, started).setup().get()

        // The ECG runs: its leads show, and the heart rate that its beats give
        val bpm = acquisition.findViewById<TextView>(R.id.bpm)
        check(run(30_000) { bpm.text.toString().toIntOrNull() in 30..300 }) { "heart rate: ${bpm.text}" }
        assertTrue(acquisition.findViewById<View>(R.id.lead_off).isShown)
        val battery = acquisition.findViewById<ImageView>(R.id.battery)
        check(run { battery.drawable.level in 1..7 }) { "battery: ${battery.drawable.level}" }

        // A NIBP measurement, requested in its popup, ends in a result
        acquisition.findViewById<View>(R.id.nibp_request_cancel).performClick()
        run(1_000) { false }
        val popup = shadowOf(app).latestPopupWindow.contentView
        popup.findViewById<View>(R.id.request_cancel_nibp).performClick()
        val result = popup.findViewById<View>(R.id.graph)
        check(run { !result.isShown }) { "no NIBP measurement" }
        check(run(60_000) { result.isShown }) { "no NIBP result" }

        // Record, stop and leave
        acquisition.findViewById<View>(R.id.rec_button_background).performClick()
        run(8_000) { false } // the first save comes 5 s after the start
        acquisition.findViewById<View>(R.id.rec_button_background).performClick()
        run(2_000) { false }
        acquisition.findViewById<View>(R.id.end_acquisition).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        check(run { acquisition.isFinishing }) { "not left" }
        val exams = GlobalContext.get().get<ExamDBService>()
        check(run { exams.listAllExams().any { exams.loadExamStructure(it.id)!!.waveforms.isNotEmpty() } }) {
            "exams: ${exams.listAllExams().map { exams.loadExamStructure(it.id)!!.waveforms }}"
        }
    }

    @Test
    fun anInMonitorIsRecordedIntoTheExam() = acquireAndRecord(StandInDevices.inMonitor.address)

    @Test
    fun anInMonitorBasicIsRecordedIntoTheExam() = acquireAndRecord(StandInDevices.inMonitorBasic.address)

    @Test
    fun wifiRefusesAWrongPasswordAndJoinsWithTheRightOne() {
        val picker = openPicker()
        val vm = picker.viewModel.get() as DevicePickerViewModel
        val address = StandInDevices.inMonitor.address
        check(run(30_000) { vm.deviceList.value.any { it.mac == address } }) { "not listed: ${vm.deviceList.value}" }
        vm.onConfig(vm.deviceList.value.single { it.mac == address }, DeviceInterface.BLUETOOTH)
        // The configuration screen reads the device's serial number and name
        check(run { vm.serial.value.isNotEmpty() && vm.friendlyName.value.isNotEmpty() && vm.onWifiClicked.value !== WifiClickNoOp }) {
            "serial '${vm.serial.value}', name '${vm.friendlyName.value}'"
        }
        assertEquals(StandInDevices.inMonitorIdentity.serialNumber, vm.serial.value)
        vm.onWifiClicked.value()
        check(run { vm.networkItems.value.isNotEmpty() }) { "no network" }
        val network = vm.networkItems.value.single()

        // Scans run side by side after a failed join and may list nothing for a moment: click until the popup opens.
        fun join(password: String) {
            check(run { vm.onWifiItemClicked(network); vm.wifiConnectPopupState.value is WifiPopupState.Password }) { "no password asked" }
            (vm.wifiConnectPopupState.value as WifiPopupState.Password).onConfirm(password)
        }
        join("wrong")
        check(run { vm.wifiConnectPopupState.value is WifiPopupState.Error }) { "${vm.wifiConnectPopupState.value}" }
        assertEquals(WifiPopupState.Error.ErrorType.WrongPassword, (vm.wifiConnectPopupState.value as WifiPopupState.Error).error)
        run(2_000) { false } // the view model undoes the failed join
        join("secret")
        check(run { vm.wifiConnectPopupState.value is WifiPopupState.Success }) { "${vm.wifiConnectPopupState.value}" }
        assertEquals(network.name, vm.wifiText.value)
    }

    @Test
    fun theFirmwareUpdateRunsToItsEnd() {
        val picker = openPicker()
        val vm = picker.viewModel.get() as DevicePickerViewModel
        val address = StandInDevices.inMonitor.address
        check(run(30_000) { vm.deviceList.value.any { it.mac == address } }) { "not listed: ${vm.deviceList.value}" }
        vm.onConfig(vm.deviceList.value.single { it.mac == address }, DeviceInterface.BLUETOOTH)
        // The cloud replacement's firmware list offers a newer version than the device runs
        check(run { vm.hasFirmwareUpdateAvailable.value }) { "no update offered" }
        vm.onFirmwareUpdateClicked.value!!()
        val updater = vm.firmwareUpdateVm
        updater.onCheckNewFirmware()
        check(run { updater.state.value == FirmwareUpdateState.UpdateAvailable }) { "${updater.state.value}" }
        updater.onDownloadNewFirmware()
        check(run { updater.state.value == FirmwareUpdateState.RequestInstall }) { "${updater.state.value}" }
        updater.onInstallFirmware()
        check(run(60_000) { updater.state.value is FirmwareUpdateState.Success }) { "${updater.state.value}" }
        assertEquals(StandInDevices.inMonitorIdentity.firmwareVersion, (updater.state.value as FirmwareUpdateState.Success).firmwareVersion)
    }
}
