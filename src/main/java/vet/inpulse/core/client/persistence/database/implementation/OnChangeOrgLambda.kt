package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// For each organization id, collects the flow built by op and re-emits its values.
internal class OnChangeOrgLambda<T>(private val op: (UUID?) -> Flow<T>) :
    suspend (FlowCollector<T>, UUID?) -> Unit {
    /**
     * A null orgId is passed to op unchanged, and this call returns only when op's flow completes
     * or is cancelled.
     */
    override suspend fun invoke(collector: FlowCollector<T>, orgId: UUID?): Unit =
        op(orgId).collect(OnChangeOrgCollector(collector))
}
