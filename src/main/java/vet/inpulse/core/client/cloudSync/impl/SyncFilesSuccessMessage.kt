/*
 * Builds a log text listing the references of the headers whose stream file sync succeeded, in
 * list order.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.models.streams.StreamDataHeader
import vet.inpulse.core.models.streams.reference

internal class SyncFilesSuccessMessage(
    private val headers: List<StreamDataHeader>
) : () -> String {
    override fun invoke(): String {
        return "syncStreamFiles was successful for headers " + headers.map { it.reference }
    }
}
