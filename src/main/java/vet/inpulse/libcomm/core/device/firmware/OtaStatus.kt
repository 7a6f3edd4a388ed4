/*
 * Sealed set of firmware-flash states: started, progress as written against total size, verified
 * image info, success, or a carried error.
 */
package vet.inpulse.libcomm.core.device.firmware

sealed class OtaStatus {
    object OtaStarted : OtaStatus() {
        override fun toString() = "OtaStarted"
    }
    data class OtaUpdate(val written: Int, val totalSize: Int) : OtaStatus()
    data class OtaImageVerified(val firmwareInfo: FirmwareInfo) : OtaStatus()
    object OtaSuccess : OtaStatus() {
        override fun toString() = "OtaSuccess"
    }
    data class OtaError(val error: Throwable) : OtaStatus()
}
