/*
 * Sealed base for timestamped record data; subclasses report their RecordDataType.
 */
package vet.inpulse.core.models.model

sealed class RecordDataElement {
    abstract val timestamp: Long

    abstract fun type(): RecordDataType
}
