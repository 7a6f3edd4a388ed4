/*
 * Exposes firmware update status as read-only StateFlows, along with commands to check for,
 * download and install firmware, and setters for the connected device, forced install and beta
 * channel.
 */
package vet.inpulse.android.devicepicker.firmware_updater

import java.io.File

import kotlinx.coroutines.flow.StateFlow

import vet.inpulse.libcomm.core.device.types.Device

interface IFirmwareUpdateVm {

    /**
     * Holds the current step as a FirmwareUpdateState; as a StateFlow it keeps only the latest
     * value for new collectors.
     */
    val state: StateFlow<FirmwareUpdateState>

    val latestFirmware: StateFlow<Int?>

    val connectedDevice: StateFlow<Device?>

    val downloadedFirmwareFile: StateFlow<File?>

    val forceInstallFlag: StateFlow<Boolean>

    /**
     * Whether to use a beta channel.
     * */
    val useBetaChannel: StateFlow<Boolean>

    fun onCheckNewFirmware()

    fun onDownloadNewFirmware()

    fun onInstallFirmware()

    fun setConnectedDevice(device: Device?)

    fun setForceInstall(force: Boolean)

    fun setUseBetaChannel(useBetaChannel: Boolean)
}
