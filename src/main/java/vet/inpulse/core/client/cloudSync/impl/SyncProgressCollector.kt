/*
 * Turns each SyncElement collected from a flow into a progress Step on the producer channel,
 * numbering steps with a counter it shares with other senders.
 */
package vet.inpulse.core.client.cloudSync.impl

import kotlinx.atomicfu.AtomicInt
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.core.client.cloudSync.SyncElement
import vet.inpulse.core.client.cloudSync.SynchronizationProgress

internal class SyncProgressCollector(

    /** Channel used to emit progress events */
    private val channel: ProducerScope<SynchronizationProgress>,

    /** Total steps */
    private val totalSteps: Int,

    /** Current step */
    private val currentStep: AtomicInt

) : FlowCollector<SyncElement> {

    /**
     * Each element first raises the shared counter by one, and the Step is then sent with the new
     * value, so a counter at 4 gives step 5 of totalSteps.
     */
    override suspend fun emit(value: SyncElement) {

        // increment step count
        currentStep.value = currentStep.value + 1

        // send progress event
        channel.send(
            SynchronizationProgress.Step(
                currentStep.value,
                totalSteps,
                value
            )
        )
    }
}
