package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.FlowCollector

// Forwards every value unchanged to the enclosing transformLatest collector.
internal class OnChangeOrgCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    /**
     * There is no buffering or filtering, so this suspends until downstream has handled the value.
     */
    override suspend fun emit(value: T) {
        downstream.emit(value)
    }
}
