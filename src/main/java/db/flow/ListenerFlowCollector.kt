package db.flow

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import app.cash.sqldelight.Query

class ListenerFlowCollector(private val query: Query<*>) {

    // Emits the query once at start and again every time the listener reports a change.
    suspend fun collect(collector: FlowCollector<Query<*>>) {
        // A conflated channel keeps at most one pending signal, so changes that arrive while emit
        // is busy collapse into one re-emission.
        val channel = Channel<Unit>(Channel.CONFLATED)
        // Queued before any change so the query is emitted once immediately.
        channel.trySend(element = Unit)
        val listener = Listener(channel)
        query.addListener(listener)

        try {
            val iterator = channel.iterator()
            while (iterator.hasNext()) {
                iterator.next()
                collector.emit(value = query)
            }
        } finally {
            // Runs on cancellation or a failing emit, so the listener never outlives collection.
            query.removeListener(listener)
        }
    }
}

// Signals the collector's channel when the query's results change.
private class Listener(private val channel: Channel<Unit>) : Query.Listener {
    override fun queryResultsChanged() {
        channel.trySend(Unit)
    }
}
