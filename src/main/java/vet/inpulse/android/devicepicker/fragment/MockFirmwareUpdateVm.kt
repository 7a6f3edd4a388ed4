/*
 * Simulates the firmware update flow by moving state through timed steps launched in the supplied
 * coroutine scope. onCheckNewFirmware goes from Checking to UpdateAvailable. onDownloadNewFirmware
 * reports download progress and ends in RequestInstall, and onInstallFirmware reports install
 * progress and ends in Success. None of these methods checks the current state before writing, so
 * each can be called at any time and overwrites whatever state holds.
 */
package vet.inpulse.android.devicepicker.fragment

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import vet.inpulse.android.devicepicker.firmware_updater.FirmwareUpdateState
import vet.inpulse.android.devicepicker.firmware_updater.IFirmwareUpdateVm
import vet.inpulse.libcomm.core.device.types.Device

class MockFirmwareUpdateVm(
    val scope: CoroutineScope
) : IFirmwareUpdateVm {
    /**
     * setConnectedDevice writes this flow, and connectedDevice exposes it read-only.
     */
    val device = MutableStateFlow<Device?>(null)
    override val connectedDevice: StateFlow<Device?> = device
    override val state: MutableStateFlow<FirmwareUpdateState> = MutableStateFlow(FirmwareUpdateState.Idle)
    override val latestFirmware: MutableStateFlow<Int?> = MutableStateFlow(null)
    override val downloadedFirmwareFile: MutableStateFlow<File?> = MutableStateFlow(null)
    override val forceInstallFlag: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val useBetaChannel = MutableStateFlow(false)

    override fun setConnectedDevice(device: Device?) {
        this.device.value = device
    }

    override fun setUseBetaChannel(useBetaChannel: Boolean) {
    }

    override fun setForceInstall(force: Boolean) {
        forceInstallFlag.value = force
    }

    /**
     * Sets Checking immediately and UpdateAvailable one second later in scope.
     */
    override fun onCheckNewFirmware() {
        state.value = FirmwareUpdateState.Checking
        scope.launch {
            delay(1000)
            state.value = FirmwareUpdateState.UpdateAvailable
        }
    }

    override fun onDownloadNewFirmware() {
        state.value = FirmwareUpdateState.DownloadingFirmware(0.0f)
        scope.launch {
            var progress = 0.0f
            // Adds 0.01 per step with a 10 ms pause, so reaching 1.0 takes about 100 steps and
            // roughly one second. Because of float rounding, the last reported value can sit
            // slightly off 1.0.
            while (progress < 1.0f) {
                progress += 0.01f
                state.value = FirmwareUpdateState.DownloadingFirmware(progress)
                delay(10)
            }
            state.value = FirmwareUpdateState.RequestInstall
        }
    }

    /**
     * Uses the same progress loop as the download, then ends in Success instead of RequestInstall.
     */
    override fun onInstallFirmware() {
        state.value = FirmwareUpdateState.InstallingFirmware(0.0f)
        scope.launch {
            var progress = 0.0f
            while (progress < 1.0f) {
                progress += 0.01f
                state.value = FirmwareUpdateState.InstallingFirmware(progress)
                delay(10)
            }
            state.value = FirmwareUpdateState.Success(5)
        }
    }
}
