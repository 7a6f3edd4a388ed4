/*
 * Contract for flashing a firmware file over the air, with progress, verification, success or
 * error reported as an OtaStatus flow.
 */
package vet.inpulse.libcomm.core.device.module

import java.io.File

import kotlinx.coroutines.flow.Flow

import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.firmware.OtaStatus

interface OtaModule : DeviceModule {

    fun flashFirmwareOta(
        firmwareFile: File,
        versionNumber: Int,
        deviceType: DeviceType
    ): Flow<OtaStatus>

}
