/*
 * Message of type PpgParameters that carries a PPG state as its payload.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.data.PpgState

data class PpgParameters(
    val params: PpgState,
) : Message(MessageType.PpgParameters)
