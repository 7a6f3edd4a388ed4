/*
 * Reports whether a capnography message contains a ResetNoBreathsDetected entry; any other message
 * type gives false.
 */
package vet.inpulse.libcomm.core.device.module.impl

import vet.inpulse.libcomm.core.protocol.capno.ResetNoBreathsDetected
import vet.inpulse.libcomm.core.protocol.message.CapnoData
import vet.inpulse.libcomm.core.protocol.message.Message

suspend fun Message.capnoHasResetNoBreathsDetected(): Boolean{
    if(this is CapnoData){
        this.data?.let {
            // The return inside this inline forEach leaves the whole function on the first match;
            // empty or null data falls through to false.
            it.forEach {
                if(it is ResetNoBreathsDetected){
                    return true
                }
            }
        }
    }
    return false
}
