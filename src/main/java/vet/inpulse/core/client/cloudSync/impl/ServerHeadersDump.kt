/*
 * Produces text listing each server header's reference in list order, built only when invoked; the
 * arrow points the opposite way to the local headers dump.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.models.streams.StreamDataHeader
import vet.inpulse.core.models.streams.reference

private class ServerHeadersDump(private val serverHeaders: List<StreamDataHeader>) : () -> String {
    override fun invoke(): String {
        return "Headers <--- ${serverHeaders.map { it.reference }}"
    }
}
