/*
 * Produces a log line that lists the codec specs tried when building MyInfo.
 */
package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.protocol.CodecSpec

internal class CollectInfoSpecsLog(
    private val specs: List<CodecSpec>
    ) : (() -> String) {
    override fun invoke(): String = "Trying to build MyInfo using these specs: $specs"
}
