/*
 * Drives a firmware update for the connected device in three caller-triggered steps: check,
 * download and install. Each step starts only from a specific `state` value and ends by writing a
 * new one. The check stores `latestFirmwareInfo`, the download stores `downloadedFirmwareFile`,
 * and the install reads both. The running step lives in `currentJob`. `setConnectedDevice` clears
 * all of this, so a new device starts again from the check. When `forceInstallFlag` is set, every
 * version comparison is skipped, so the current version can be reinstalled.
 */
package vet.inpulse.android.firmware_updater

import java.io.File

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

import vet.inpulse.android.devicepicker.firmware_updater.FirmwareUpdateState
import vet.inpulse.android.devicepicker.firmware_updater.IFirmwareUpdateVm
import vet.inpulse.core.client.shared.cloud.CloudFirmwareInfo
import vet.inpulse.core.client.shared.cloud.FirmwareGetter
import vet.inpulse.core.client.shared.cloud.impl.RealFirmwareGetter
import vet.inpulse.libcomm.core.device.firmware.OtaStatus
import vet.inpulse.libcomm.core.device.module.OtaModule
import vet.inpulse.libcomm.core.device.types.Device
import vet.inpulse.shared.all.cloud.DownloadProgress

/**
 * `getter` supplies the firmware info, the cached files and the downloads. `scope` runs every step
 * and the `latestFirmware` projection. `folder` receives downloaded files and is created on
 * demand.
 */
class FirmwareUpdateVm(
    val getter: FirmwareGetter,
    val scope: CoroutineScope,
    val folder: File
) : IFirmwareUpdateVm {
    override val connectedDevice = MutableStateFlow<Device?>(null)
    override val state = MutableStateFlow<FirmwareUpdateState>(FirmwareUpdateState.Idle)
    private val latestFirmwareInfo = MutableStateFlow<CloudFirmwareInfo?>(null)
    /**
     * Being lazy, `stateIn` runs only on first access. With `Lazily`, collection begins at the
     * first subscriber and then continues for the life of `scope`. The value is null until a check
     * succeeds, and again after a device change.
     */
    override val latestFirmware: StateFlow<Int?> by lazy {
        latestFirmwareInfo
            .map { it?.version }
            .stateIn(scope, SharingStarted.Lazily, null)
    }
    override val downloadedFirmwareFile = MutableStateFlow<File?>(null)
    override val forceInstallFlag = MutableStateFlow(false)
    override val useBetaChannel = MutableStateFlow(false)

    /**
     * Holds the coroutine of whichever step ran last. Each step replaces it, and a device change
     * cancels it.
     */
    private var currentJob: Job? = null

    /**
     * Does nothing without a device. Otherwise it runs only from `Idle` or after a failed check.
     * Example: the device runs version 5; a cloud version of 6 gives `UpdateAvailable`, while a
     * cloud version of 5 gives `UpToDate(5)` unless force install is on.
     */
    override fun onCheckNewFirmware() {
        val device = connectedDevice.value ?: return
        val state = state.value
        if (!(state == FirmwareUpdateState.Idle
                    || (state is FirmwareUpdateState.Failed && state.reason == FirmwareUpdateState.FailReason.CHECK_FAILED))
        ) {
            return
        }
        
        this.state.value = FirmwareUpdateState.Checking
        currentJob?.cancel()
        currentJob = scope.launch {
            try {
                val deviceId = device.deviceInfo.deviceType.deviceTypeByte
                // A missing entry throws `IllegalStateException`, which the catch below turns into
                // `CHECK_FAILED`.
                val info = checkNotNull(getter.getLatestFirmwareInfo(deviceId)) { "no firmware for device type $deviceId" }
                latestFirmwareInfo.value = info
                if (forceInstallFlag.value || info.version > device.deviceInfo.firmwareVersion) {
                    this@FirmwareUpdateVm.state.value = FirmwareUpdateState.UpdateAvailable
                } else {
                    this@FirmwareUpdateVm.state.value = FirmwareUpdateState.UpToDate(info.version)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                this@FirmwareUpdateVm.state.value =
                    FirmwareUpdateState.Failed(FirmwareUpdateState.FailReason.CHECK_FAILED, e)
            }
        }
    }

    /**
     * Needs a completed check. The version test is repeated so that clearing the force flag after
     * the check blocks the download. The method may run from `UpdateAvailable` or after a failed
     * download.
     */
    override fun onDownloadNewFirmware() {
        val device = connectedDevice.value ?: return
        val info = latestFirmwareInfo.value ?: return
        val state = state.value
        if (!forceInstallFlag.value && info.version <= device.deviceInfo.firmwareVersion) {
            // No update available
            return
        }
        if (!(state == FirmwareUpdateState.UpdateAvailable
                    || (state is FirmwareUpdateState.Failed && state.reason == FirmwareUpdateState.FailReason.DOWNLOAD_FAILED))
        ) {
            return
        }
        this.state.value = FirmwareUpdateState.DownloadingFirmware(0f)
        currentJob = scope.launch {
            try {
                // Check if the firmware is already cached
                val existingFile = getter.getCachedFirmwareFileOrNull(info)
                // On a cache hit, the download is skipped and the flow moves straight to
                // `RequestInstall` with the cached file.
                if (existingFile != null) {
                    downloadedFirmwareFile.value = existingFile
                    this@FirmwareUpdateVm.state.value = FirmwareUpdateState.RequestInstall
                    return@launch
                }
                // Download firmware
                if (!folder.exists()) {
                    folder.mkdirs()
                }
                // The name combines device and version, so each version gets its own file; for
                // version 7 the name ends in `_7.bin`.
                val destinationFile = folder.resolve("${info.device}_${info.version}.bin")
                val downloadFlow = getter.download(info, destinationFile)
                downloadFlow.collect { progress ->
                    if (progress == DownloadProgress.NotStarted) {
                        return@collect;
                    }
                    if (progress is DownloadProgress.Downloading) {
                        this@FirmwareUpdateVm.state.value =
                            FirmwareUpdateState.DownloadingFirmware(progress.percent ?: -1f)
                    } else if (progress is DownloadProgress.Failed) {
                        this@FirmwareUpdateVm.state.value = FirmwareUpdateState.Failed(
                            FirmwareUpdateState.FailReason.DOWNLOAD_FAILED,
                            progress.error
                        )
                    } else if (progress is DownloadProgress.Completed) {
                        // The file is published before the state changes, so any observer reacting
                        // to `RequestInstall` already finds it set.
                        downloadedFirmwareFile.value = destinationFile
                        this@FirmwareUpdateVm.state.value = FirmwareUpdateState.RequestInstall
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                this@FirmwareUpdateVm.state.value =
                    FirmwareUpdateState.Failed(FirmwareUpdateState.FailReason.DOWNLOAD_FAILED, e)
            }
        }
    }

    /**
     * Needs a checked version, a downloaded file and a device that implements `OtaModule`. It may
     * run from `RequestInstall` or after a failed install.
     */
    override fun onInstallFirmware() {
        val device = connectedDevice.value ?: return
        val info = latestFirmwareInfo.value ?: return
        val state = state.value
        val downloadedFile = downloadedFirmwareFile.value ?: return
        if (!forceInstallFlag.value && info.version <= device.deviceInfo.firmwareVersion) {
            // No update available
            return
        }
        if (device !is OtaModule) {
            // Cannot install firmware
            return
        }
        if (!(state == FirmwareUpdateState.RequestInstall
                    || (state is FirmwareUpdateState.Failed && state.reason == FirmwareUpdateState.FailReason.FAILED_TO_INSTALL))
        ) {
            return
        }

        this.state.value = FirmwareUpdateState.InstallingFirmware(0f)
        currentJob?.cancel()
        currentJob = scope.launch {
            val otaFlow =
                device.flashFirmwareOta(downloadedFile, info.version, device.deviceInfo.deviceType)
            otaFlow.collect { status ->
                when (status) {
                    // Both of these statuses report zero progress until byte counts begin
                    // arriving.
                    OtaStatus.OtaStarted, is OtaStatus.OtaImageVerified -> {
                        this@FirmwareUpdateVm.state.value = FirmwareUpdateState.InstallingFirmware(0f)
                    }

                    is OtaStatus.OtaUpdate -> {
                        // Progress is the fraction of bytes written, from 0 to 1; for example, 512
                        // of 2048 bytes gives 0.25.
                        val progress = status.written.toFloat() / status.totalSize.toFloat()
                        this@FirmwareUpdateVm.state.value =
                            FirmwareUpdateState.InstallingFirmware(progress)
                    }

                    OtaStatus.OtaSuccess -> {
                        this@FirmwareUpdateVm.state.value =
                            FirmwareUpdateState.Success(info.version)
                    }

                    is OtaStatus.OtaError -> {
                        this@FirmwareUpdateVm.state.value = FirmwareUpdateState.Failed(
                            FirmwareUpdateState.FailReason.FAILED_TO_INSTALL,
                            status.error
                        )
                    }
                }
            }
        }
    }

    /**
     * Always resets to `Idle`, clears the check result and the file, and cancels the running step
     * before storing the device. This happens even when the same device is passed again.
     */
    override fun setConnectedDevice(device: Device?) {
        state.value = FirmwareUpdateState.Idle
        latestFirmwareInfo.value = null
        downloadedFirmwareFile.value = null
        currentJob?.cancel()
        currentJob = null
        connectedDevice.value = device
    }

    override fun setForceInstall(force: Boolean) {
        forceInstallFlag.value = force
    }

    override fun setUseBetaChannel(useBetaChannel: Boolean) {
        this.useBetaChannel.value = useBetaChannel
        // Only `RealFirmwareGetter` receives the channel choice; for any other getter, only the
        // flow changes. Nothing is re-checked here, so the new channel applies only to the next
        // check.
        val updater = getter as? RealFirmwareGetter ?: return
        updater.useBetaChannel = useBetaChannel
    }
}
