/*
 * Reports whether a capnography message contains a SoftwareRevision entry, and returns false for
 * other messages or null data.
 */
package vet.inpulse.libcomm.core.device.module.impl

import vet.inpulse.libcomm.core.protocol.capno.SoftwareRevision
import vet.inpulse.libcomm.core.protocol.message.CapnoData
import vet.inpulse.libcomm.core.protocol.message.Message

suspend fun Message.capnoHasSoftwareRevision(): Boolean {
    if (this is CapnoData) {
        this.data?.let {
            it.forEach {
                // Returning here exits the whole function because forEach is inline, so later
                // entries are not examined.
                if (it is SoftwareRevision) {
                    return true
                }
            }
        }
    }
    return false
}
