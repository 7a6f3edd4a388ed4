package vet.inpulse.android.firmware_updater

import java.nio.file.Files
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import vet.inpulse.android.devicepicker.firmware_updater.FirmwareUpdateState
import vet.inpulse.libcomm.core.device.virtual.VirtualDevices

@OptIn(ExperimentalCoroutinesApi::class)
class FirmwareUpdateVmTest {
    private val folder = Files.createTempDirectory("firmwares").toFile()

    /** The catalogue offers version 1; the virtual device runs 6, so only a forced update is offered and downloaded. */
    @Test
    fun catalogueCheckThenDownloadReachesInstallRequest() = runTest {
        val vm = FirmwareUpdateVm(MockFirmwareGetter(), this, folder)
        vm.setConnectedDevice(VirtualDevices.agile())
        vm.onCheckNewFirmware()
        advanceUntilIdle()
        assertEquals(FirmwareUpdateState.UpToDate(1), vm.state.value)
        vm.onDownloadNewFirmware()
        advanceUntilIdle()
        assertNull(vm.downloadedFirmwareFile.value)

        vm.setConnectedDevice(VirtualDevices.agile())
        vm.setForceInstall(true)
        vm.onCheckNewFirmware()
        advanceUntilIdle()
        assertEquals(FirmwareUpdateState.UpdateAvailable, vm.state.value)
        vm.onDownloadNewFirmware()
        advanceUntilIdle()
        assertEquals(FirmwareUpdateState.RequestInstall, vm.state.value)
        assertNotNull(vm.downloadedFirmwareFile.value)
    }
}
