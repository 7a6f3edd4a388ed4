/*
 * Declares a module that publishes the latest ECG heart rate and PPG pulse rate as timestamped
 * states.
 */
package vet.inpulse.core.acquisition.modules

import kotlinx.coroutines.flow.StateFlow

interface HrvAcquisitionControllerModule : AcquisitionControllerModule {
    val ecgCardiacFrequencyStream: StateFlow<BeatsPerMinute>
    val ppgPulseFrequencyStream: StateFlow<BeatsPerMinute>
}
