/*
 * Reports whether a capnography message contains a CapnostatZero entry, and gives false for any
 * other message.
 */
package vet.inpulse.libcomm.core.device.module.impl

import vet.inpulse.libcomm.core.protocol.capno.CapnostatZero
import vet.inpulse.libcomm.core.protocol.message.CapnoData
import vet.inpulse.libcomm.core.protocol.message.Message

suspend fun Message.capnoHasZero(): Boolean{
    if(this is CapnoData){
        this.data?.let {
            // The inline forEach lets this return end the function at the first match; null or
            // empty data reaches the final false.
            it.forEach {
                if(it is CapnostatZero){
                    return true
                }
            }
        }
    }
    return false
}
