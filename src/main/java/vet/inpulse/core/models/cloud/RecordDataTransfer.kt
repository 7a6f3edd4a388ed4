/*
 * Pairs one record data header with a collection of items of type T.
 */
package vet.inpulse.core.models.cloud

import vet.inpulse.core.models.model.RecordDataHeader

data class RecordDataTransfer<T>(
    val header: RecordDataHeader,
    val data: Collection<T>,
)
