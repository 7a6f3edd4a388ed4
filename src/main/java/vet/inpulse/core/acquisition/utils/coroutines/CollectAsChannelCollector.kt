/*
 * Forwards each flow value into a producer's channel, where send suspends while the channel is
 * full.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

private class CollectAsChannelCollector<in T>(
    private val producerScope: ProducerScope<T>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        producerScope.channel.send(value)
    }
}
