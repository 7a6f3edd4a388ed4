/*
 * Wraps a header list as a text supplier, and builds the string only when it is invoked.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.models.streams.StreamDataHeader
import vet.inpulse.core.models.streams.reference

private class LocalStreamHeadersDump(private val headers: List<StreamDataHeader>) :
    () -> String {
    override fun invoke(): String {
        // Each header's reference is listed in the order of the list.
        return "Headers ---> ${headers.map { it.reference }}"
    }
}
