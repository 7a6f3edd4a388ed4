package vet.inpulse.incardio.acquisition

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.device.StandInBluetoothAdapter
import stubs.device.StandInBluetoothDevice
import stubs.device.StandInDevices
import vet.inpulse.android.devicepicker.firmware_updater.FirmwareUpdateState
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.sync.TestCloud

/** The firmware update of the stand-in INmonitor 2.0 in the device picker. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InCardioApp::class, shadows = [StandInBluetoothAdapter::class, StandInBluetoothDevice::class])
class DeviceFirmwareTest {
    companion object {
        @BeforeClass @JvmStatic fun cloud() { TestCloud.stub }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun theFirmwareUpdateRunsToItsEnd() {
        val vm = configureInMonitor()
        // The cloud replacement's firmware list offers a newer version than the device runs
        check(runFrames { vm.hasFirmwareUpdateAvailable.value }) { "no update offered" }
        vm.onFirmwareUpdateClicked.value!!()
        val updater = vm.firmwareUpdateVm
        updater.onCheckNewFirmware()
        check(runFrames { updater.state.value == FirmwareUpdateState.UpdateAvailable }) { "${updater.state.value}" }
        updater.onDownloadNewFirmware()
        check(runFrames { updater.state.value == FirmwareUpdateState.RequestInstall }) { "${updater.state.value}" }
        updater.onInstallFirmware()
        check(runFrames(60_000) { updater.state.value is FirmwareUpdateState.Success }) { "${updater.state.value}" }
        assertEquals(StandInDevices.inMonitorIdentity.firmwareVersion, (updater.state.value as FirmwareUpdateState.Success).firmwareVersion)
    }
}
