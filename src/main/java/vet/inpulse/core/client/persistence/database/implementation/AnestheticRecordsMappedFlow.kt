/*
 * Wraps an untyped source flow as a flow of anesthetic record lists. Collecting it hands each
 * emitted value to the mapping collector, which runs the query and converts its rows.
 */
package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.core.client.persistence.domain.AnestheticRecordItem

class AnestheticRecordsMappedFlow(
    private val source: Flow<*>,
    private val connector: ClientDatabaseConnector,
) : Flow<List<AnestheticRecordItem>> {
    override suspend fun collect(collector: FlowCollector<List<AnestheticRecordItem>>) {
        source.collect(AnestheticRecordsMappingCollector<Any?>(collector, connector))
    }
}
