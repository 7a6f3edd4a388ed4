package vet.inpulse.core.client.persistence.implementation

import java.util.UUID

/**
 * Loads ECG pulses for one anesthetic record.
 */
public suspend fun ClientDataRepositoryImpl.ecgPulseListAsync(recordId: UUID): List<Long> {
    // Load failures are rethrown; callers see exceptions, not a result wrapper.
    return loadAllEcgPulsesFromRecord(recordId).getOrThrow()
}
