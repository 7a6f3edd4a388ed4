/*
 * Reports whether a capnography message contains at least one CO2Waveform entry; messages that are
 * not capnography data give false.
 */
package vet.inpulse.libcomm.core.device.module.impl

import vet.inpulse.libcomm.core.protocol.capno.CO2Waveform
import vet.inpulse.libcomm.core.protocol.message.CapnoData
import vet.inpulse.libcomm.core.protocol.message.Message

suspend fun Message.capnoHasCO2Waveform(): Boolean{
    if(this is CapnoData){
        this.data?.let {
            // Scanning stops at the first waveform entry; a null data value skips the loop and
            // falls through to false.
            it.forEach {
                if(it is CO2Waveform){
                    return true
                }
            }
        }
    }
    return false
}
