/*
 * Copies the warming-up, zeroing, breaths-detected and no-breaths-detected flags of each received
 * CO2 status into the module's state holders. Each new status overwrites all four values.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.libcomm.core.protocol.capno.CO2Status

private class CapnoStatusCollector(
    private val module: CapnoModuleImpl
) : FlowCollector<CO2Status> {

    override suspend fun emit(value: CO2Status) {
        with(module) {
            capnoIsWarmingUp.value = value.reverseWarmingUp
            capnoIsZeroing.value = value.reverseNotReadyToZero
            capnoBreathsDetected.value = value.reverseBreathsDetected
            capnoNoBreathsDetected.value = value.reverseNoBreathsDetected
        }
    }

}
