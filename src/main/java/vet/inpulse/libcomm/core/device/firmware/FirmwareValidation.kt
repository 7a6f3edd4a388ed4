/*
 * Checks that a firmware image has the expected first byte, a chip id matching the given device
 * type and the expected marker, then reads five fixed-width text fields into a FirmwareInfo. A
 * check that does not pass returns Failed with its reason. Any exception, such as input ending
 * early, becomes Error.
 */
package vet.inpulse.libcomm.core.device.firmware

import okio.Source
import okio.buffer

import vet.inpulse.libcomm.core.device.DeviceType

/**
 * The use block closes the buffered source on every path, including the early returns.
 */
fun validateEsp32Firmware(firmware: Source, deviceType: DeviceType): FirmwareValidationResult = try {
    firmware.buffer().use { buf ->
        val magicNumber = buf.readByte()
        if (magicNumber != 0xE9.toByte()) {
            return FirmwareValidationResult.Failed(FirmwareValidationFailedReason.InvalidMagicNumber)
        }

        // Skips offsets 1 to 11, so the chip id is read at offsets 12 and 13.
        buf.skip(11)

        val soc = buf.readShortLe()
        if (!soc.isForDeviceSOC(deviceType)) {
            return FirmwareValidationResult.Failed(FirmwareValidationFailedReason.IsNotForDeviceType)
        }

        // Together these skip offsets 14 to 31, so the marker is read at offset 32.
        buf.skip(10)
        buf.skip(8)

        // Read as 8 little-endian bytes; the upper four must be zero
        val appInfoMagicword = buf.readLongLe()
        if (appInfoMagicword != 0xABCD5432L) {
            return FirmwareValidationResult.Failed(FirmwareValidationFailedReason.InvalidSegmentMagicNumber)
        }

        buf.skip(8)

        // Fields start at offset 48; trimming control characters strips NUL padding from each
        // fixed-width field.
        val versionUtf8 = buf.readUtf8(32).trim { it.isISOControl() }
        val projectNameUtf8 = buf.readUtf8(32).trim { it.isISOControl() }
        val compileTimeUtf8 = buf.readUtf8(16).trim { it.isISOControl() }
        val compileDateUtf8 = buf.readUtf8(16).trim { it.isISOControl() }
        val sdkVersionUtf8 = buf.readUtf8(32).trim { it.isISOControl() }
        FirmwareValidationResult.Success(
            FirmwareInfo(
                versionUtf8,
                projectNameUtf8,
                compileTimeUtf8,
                compileDateUtf8,
                sdkVersionUtf8
            )
        )
    }
} catch (t: Exception) {
    FirmwareValidationResult.Error(t)
}

/**
 * Each device type is compared with its chip id, and any device type not listed is rejected.
 */
private fun Short.isForDeviceSOC(deviceType: DeviceType): Boolean {
    val soc = this
    return when (deviceType) {
        DeviceType.INCARDIO_V3, DeviceType.INMONITOR_20, DeviceType.BPSCAN_V2 -> soc == 0.toShort()
        DeviceType.AGILE_V2 -> soc == 9.toShort()
        else -> false
    }
}
