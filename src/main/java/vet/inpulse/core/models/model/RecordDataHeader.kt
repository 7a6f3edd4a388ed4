/*
 * Pairs a record id with a data type and its lastModified stamp.
 */
package vet.inpulse.core.models.model

import java.util.UUID

data class RecordDataHeader(val recordId: UUID, val recordDataType: RecordDataType, val lastModified: Long)
