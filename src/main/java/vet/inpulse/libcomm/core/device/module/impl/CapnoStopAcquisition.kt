/*
 * Returns true only for a CapnoData message that holds at least one StopContinuousMode packet;
 * other messages and empty packet lists give false.
 */
package vet.inpulse.libcomm.core.device.module.impl

import vet.inpulse.libcomm.core.protocol.capno.StopContinuousMode
import vet.inpulse.libcomm.core.protocol.message.CapnoData
import vet.inpulse.libcomm.core.protocol.message.Message

private suspend fun isStopAcquisition(it: Message): Boolean = it is CapnoData && it.data.any { packet ->
    packet is StopContinuousMode
}
