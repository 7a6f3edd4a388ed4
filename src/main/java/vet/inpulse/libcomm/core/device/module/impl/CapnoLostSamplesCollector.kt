/*
 * Adds each reported gap to the module's lost-sample counter, so that counter holds the running
 * total of missed samples.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.FlowCollector

private class CapnoLostSamplesCollector(
    private val module: CapnoModuleImpl
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        module.capnoLostSamples.value += value
    }

}
