/*
 * Returns a copy of the given stream header whose lastModified comes from the stored view, or is 0
 * when the view or its value is null.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.core.client.persistence.database.StreamDataHeaderView
import vet.inpulse.core.models.streams.StreamDataHeader

internal class StreamDataHeaderUpdate(
    private val header: StreamDataHeader,
) : (StreamDataHeaderView?) -> StreamDataHeader {
    override fun invoke(view: StreamDataHeaderView?): StreamDataHeader {
        return header.copy(lastModified = view?.lastModified ?: 0L)
    }
}
