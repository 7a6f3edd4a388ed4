/*
 * Per-message write state: output buffer, RDATA base offset, and name-suffix offsets for
 * compression.
 */
package vet.inpulse.libcomm.core.mdns

import okio.Buffer

internal class DnsSerializationContext {
    val buffer = Buffer()
    var baseOffset = 0L
    val labels = mutableMapOf<String, Long>()
}
