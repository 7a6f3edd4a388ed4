/*
 * Declares a module that publishes the latest device temperature reading as a state flow.
 */
package vet.inpulse.core.acquisition.modules

import kotlinx.coroutines.flow.StateFlow

import vet.inpulse.libcomm.core.device.data.TemperatureData

interface TemperatureAcquisitionControllerModule : AcquisitionControllerModule {
    val temperatureSampleStream: StateFlow<TemperatureData>
}
