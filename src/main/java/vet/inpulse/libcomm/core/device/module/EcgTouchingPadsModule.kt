/*
 * Contract with one call that turns the ECG touching pads on or off.
 */
package vet.inpulse.libcomm.core.device.module

interface EcgTouchingPadsModule : DeviceModule {

    suspend fun setPadsActive(active: Boolean): Result<Boolean>
}
