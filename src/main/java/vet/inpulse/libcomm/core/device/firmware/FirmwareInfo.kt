/*
 * Holds the five text fields read from a firmware image's header block.
 */
package vet.inpulse.libcomm.core.device.firmware

data class FirmwareInfo(
    val version: String,
    val projectName: String,
    val compileTime: String,
    val compileDate: String,
    val sdkVersion: String,
)
