/*
 * Sealed synchronizable record base; subclasses supply start time, nullable links and their
 * recordType.
 */
package vet.inpulse.core.models.model

import java.util.UUID

sealed class Record : Synchronizable() {
    abstract var recordStart: Long
    abstract var establishmentId: UUID?
    abstract var patientId: UUID?
    abstract var responsibleId: UUID?

    abstract fun recordType(): RecordType
}
