package vet.inpulse.core.client.persistence.implementation

import java.util.UUID

import vet.inpulse.core.models.model.MonitorEventElement

/**
 * Loads monitor events for one anesthetic record.
 */
public suspend fun ClientDataRepositoryImpl.eventsAsync(recordId: UUID): List<MonitorEventElement> {
    // Any load failure surfaces as an exception thrown from here.
    return loadMonitorEvents(recordId).getOrThrow()
}
