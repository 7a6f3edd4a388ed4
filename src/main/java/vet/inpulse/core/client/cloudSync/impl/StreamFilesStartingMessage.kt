/*
 * Builds a log text listing the reference of each header whose stream files are about to sync, in
 * list order.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.models.streams.StreamDataHeader
import vet.inpulse.core.models.streams.reference

internal class StreamFilesStartingMessage(
    private val headers: List<StreamDataHeader>
) : () -> String {
    override fun invoke(): String {
        return "starting to sync stream files for headers: " + headers.map { it.reference }
    }
}
