/*
 * Reports whether a message is capnography data that carries at least one AvailableCapabilities
 * entry; any other message type gives false.
 */
package vet.inpulse.libcomm.core.device.module.impl

import vet.inpulse.libcomm.core.protocol.capno.AvailableCapabilities
import vet.inpulse.libcomm.core.protocol.message.CapnoData
import vet.inpulse.libcomm.core.protocol.message.Message

suspend fun Message.capnoHasAvailableCapabilities(): Boolean{
    if(this !is CapnoData) return false
    // A null data value skips the scan and ends in false; the first match returns true at once,
    // because forEach is inline.
    this.data?.let {
        it.forEach {
            if (it is AvailableCapabilities) {
                return true
            }
        }
    }
    return false
}
