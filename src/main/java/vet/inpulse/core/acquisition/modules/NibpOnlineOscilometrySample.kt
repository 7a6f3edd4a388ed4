/*
 * Holds one live NIBP reading: the oscillometry value, the pressure and the device status.
 */
package vet.inpulse.core.acquisition.modules

import vet.inpulse.libcomm.core.device.data.NibpStatus

data class NibpOnlineOscilometrySample(
    val oscillometry: Float,
    val bloodPressure: Float,
    val status: NibpStatus
)
