/*
 * Builds the header to save from the previously stored view, keeping only the stored
 * serverLastModified.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.core.client.persistence.database.StreamDataHeaderView
import vet.inpulse.core.models.streams.StreamDataHeader

internal class SaveStreamDataHeaderMapping(
    private val header: StreamDataHeader
) : (StreamDataHeaderView?) -> StreamDataHeader {
    /**
     * With no stored row, serverLastModified becomes 0L.
     */
    override fun invoke(oldStreamData: StreamDataHeaderView?): StreamDataHeader =
        header.copy(serverLastModified = oldStreamData?.serverLastModified ?: 0L)
}
