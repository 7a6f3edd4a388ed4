package vet.inpulse.core.client.persistence.database.implementation

import kotlinx.coroutines.flow.FlowCollector

import app.cash.sqldelight.Query

import vet.inpulse.core.client.persistence.database.AnestheticRecordEntityItem
import vet.inpulse.core.client.persistence.domain.AnestheticRecordItem

class AnestheticRecordsMappingCollector<T>(
    private val collector: FlowCollector<List<AnestheticRecordItem>>,
    private val connector: ClientDatabaseConnector,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Each emitted value must be a Query; it is executed in full and every row
        // converted, otherwise the casts throw ClassCastException.
        collector.emit((value as Query<*>).executeAsList().map { item ->
            (item as AnestheticRecordEntityItem)
                .toModel(connector.stringsRepository)
        })
    }
}
