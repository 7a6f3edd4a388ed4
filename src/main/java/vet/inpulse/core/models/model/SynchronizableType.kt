/*
 * Tags that Synchronizable subclasses return from type() to identify their kind.
 */
package vet.inpulse.core.models.model

enum class SynchronizableType {
    OWNER,
    PATIENT,
    VETERINARIAN,
    ESTABLISHMENT,
    ANESTHETIC_RECORD,
    NIBP_RECORD,
    ECG_RECORD,
    ECG_REPORT,
}
