/*
 * Bundles the repository, save period, record id and device header that one builder call hands to
 * the persistence module it creates.
 */
package vet.inpulse.core.client.acquisition.persistence.implementations

import java.util.UUID
import kotlin.time.Duration
import vet.inpulse.core.client.persistence.ClientDataRepository
import vet.inpulse.core.client.persistence.streams.InPulseDeviceInfo

data class AcquisitionPersistenceModuleContext(
    val repo: ClientDataRepository,
    val savePeriod: Duration,
    val recordId: UUID,
    val deviceHeader: InPulseDeviceInfo,
)
