/*
 * Tests FirmwareUpdateVm's path from check to download to RequestInstall, against a mock catalogue
 * under virtual time and against CloudStub over real HTTP. The view model runs its work in the
 * scope it is given. In the first two tests that is runTest's scope, so advanceUntilIdle and
 * advanceTimeBy decide how far a check or download gets before the next call. Downloads go to a
 * temporary folder, and results are read from the state and downloadedFirmwareFile flows.
 */
package vet.inpulse.android.firmware_updater

import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okio.source
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import stubs.server.CloudStub
import stubs.server.StubSettings
import vet.inpulse.android.devicepicker.firmware_updater.FirmwareUpdateState
import vet.inpulse.core.client.shared.cloud.impl.ClientFileDownloader
import vet.inpulse.core.client.shared.cloud.impl.RealFirmwareGetter
import vet.inpulse.libcomm.core.device.firmware.FirmwareValidationResult
import vet.inpulse.libcomm.core.device.firmware.validateEsp32Firmware
import vet.inpulse.libcomm.core.device.virtual.VirtualDevices

@OptIn(ExperimentalCoroutinesApi::class)
class FirmwareUpdateVmTest {
    /**
     * One temporary folder per test instance receives the downloaded files.
     */
    private val folder = Files.createTempDirectory("firmwares").toFile()

    /** The catalogue offers version 1; the virtual device runs 6, so only a forced update is offered and downloaded. */
    @Test
    fun catalogueCheckThenDownloadReachesInstallRequest() = runTest {
        // this is the TestScope, so the view model's coroutines run on virtual time.
        val vm = FirmwareUpdateVm(MockFirmwareGetter(), this, folder)
        vm.setConnectedDevice(VirtualDevices.agile())
        vm.onCheckNewFirmware()
        advanceUntilIdle()
        // The device is newer than the catalogue's version 1, so it is reported up to date.
        assertEquals(FirmwareUpdateState.UpToDate(1), vm.state.value)
        vm.onDownloadNewFirmware()
        advanceUntilIdle()
        // With no update on offer, download produces no file.
        assertNull(vm.downloadedFirmwareFile.value)

        vm.setConnectedDevice(VirtualDevices.agile())
        // Forcing install makes the older catalogue version count as available.
        vm.setForceInstall(true)
        vm.onCheckNewFirmware()
        advanceUntilIdle()
        assertEquals(FirmwareUpdateState.UpdateAvailable, vm.state.value)
        vm.onDownloadNewFirmware()
        advanceUntilIdle()
        assertEquals(FirmwareUpdateState.RequestInstall, vm.state.value)
        assertNotNull(vm.downloadedFirmwareFile.value)
    }

    /** A device change while the check or the download for the previous device runs leaves the updater idle, with no file. */
    @Test
    fun aDeviceChangeStopsTheRunningCheckOrDownload() = runTest {
        val vm = FirmwareUpdateVm(MockFirmwareGetter(), this, folder)
        vm.setConnectedDevice(VirtualDevices.agile())
        vm.onCheckNewFirmware()
        // Only 500 ms of virtual time pass, so the device change lands while the check is expected
        // to be running.
        advanceTimeBy(500)
        vm.setConnectedDevice(VirtualDevices.incardioV3())
        advanceUntilIdle()
        assertEquals(FirmwareUpdateState.Idle, vm.state.value)

        vm.setForceInstall(true)
        vm.onCheckNewFirmware()
        advanceUntilIdle()
        vm.onDownloadNewFirmware()
        // Two seconds into the download the device changes again.
        advanceTimeBy(2_000)
        vm.setConnectedDevice(VirtualDevices.agile())
        advanceUntilIdle()
        assertEquals(FirmwareUpdateState.Idle, vm.state.value)
        assertNull(vm.downloadedFirmwareFile.value)
    }

    /** As the device picker starts it for an updatable device: the cloud replacement lists a newer firmware, which is downloaded in a form the OTA takes. */
    @Test
    fun theCloudsNewerFirmwareIsFoundAndDownloaded() = runBlocking {
        val stub = CloudStub(StubSettings(port = 0, dataDir = Files.createTempDirectory("stub").toFile())).start()
        // Set before the getter is built, so its firmware list points at the stub.
        System.setProperty("backend.url", stub.baseUrl)
        val client = OkHttpClient()
        // Real network calls need a real dispatcher, so this test waits with timeouts instead of
        // virtual time.
        val scope = CoroutineScope(Dispatchers.Default)
        // As the app's FirmwareGetterDefinition builds it: the list's address comes from backend.url.
        val vm = FirmwareUpdateVm(RealFirmwareGetter(client, ClientFileDownloader(client)), scope, folder)
        val device = VirtualDevices.incardioV3()
        vm.setConnectedDevice(device)
        vm.onCheckNewFirmware()
        // Waits up to 20 s for the first state other than Checking.
        assertEquals(FirmwareUpdateState.UpdateAvailable, withTimeout(20_000) { vm.state.first { it != FirmwareUpdateState.Checking } })
        vm.onDownloadNewFirmware()
        assertEquals(FirmwareUpdateState.RequestInstall, withTimeout(20_000) { vm.state.first { it !is FirmwareUpdateState.DownloadingFirmware } })
        // Validates the downloaded image against the device's type; version 2 is the stub's newer
        // firmware.
        val image = validateEsp32Firmware(vm.downloadedFirmwareFile.value!!.source(), device.deviceInfo.deviceType)
        assertEquals("2", (image as FirmwareValidationResult.Success).info.version)
        scope.cancel()
        stub.close()
    }
}
