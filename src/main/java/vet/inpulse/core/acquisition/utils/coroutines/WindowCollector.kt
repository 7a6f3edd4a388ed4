/*
 * Splits an incoming stream into consecutive windows, each delivered downstream as its own flow.
 * Every element is sent to the current channel. When the split condition holds between the
 * previous element and the new one, the current channel is closed, a fresh channel's flow is
 * published, and the new element starts that window. The previous element and current channel sit
 * in caller-supplied refs, which see every update.
 */
package vet.inpulse.core.acquisition.utils.coroutines

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.consumeAsFlow
import kotlin.jvm.internal.Ref

/**
 * A helper class decide whether an ongoing coroutine [Flow] should be split into several
 * sub-Flow. */
internal class WindowCollector<T>(
    private val previous: Ref.ObjectRef<T?>,
    private val currentChannel: Ref.ObjectRef<Channel<T>>,
    private val splitCondition: (T, T) -> Boolean,
    private val channelFlowScope: ProducerScope<Flow<T>>,
) : FlowCollector<T> {
    override suspend fun emit(element: T) {
        val previousElement = previous.element
        // The first element has nothing to compare against, so it is only recorded and sent into
        // the existing channel.
        if (previousElement == null) {
            previous.element = element
            currentChannel.element.send(element)
            return
        }

        if (splitCondition(previousElement, element)) {
            currentChannel.element.close()

            val nextChannel = Channel<T>()
            val nextFlow = nextChannel.consumeAsFlow()
            // Channel() is rendezvous, so the send below suspends until someone collects nextFlow;
            // publishing the flow first lets a consumer start collecting it.
            channelFlowScope.send(nextFlow)

            currentChannel.element = nextChannel
        }

        currentChannel.element.send(element)
        previous.element = element
    }
}
