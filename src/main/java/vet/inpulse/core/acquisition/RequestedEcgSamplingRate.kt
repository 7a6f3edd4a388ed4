/*
 * Models an ECG sampling-rate request as either dynamic or fixed.
 */
package vet.inpulse.core.acquisition

import vet.inpulse.libcomm.core.protocol.message.EcgSamplingRate

sealed interface RequestedEcgSamplingRate {
    /**
     * Holds the sampling rate to start from.
     */
    data class Dynamic(val initialSamplingRate: EcgSamplingRate) : RequestedEcgSamplingRate

    data object Fixed : RequestedEcgSamplingRate
}
