/*
 * Message of type PpgSetParameters that carries a PPG state as its payload.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.data.PpgState

data class PpgSetParameters(
    val params: PpgState,
) : Message(MessageType.PpgSetParameters)
