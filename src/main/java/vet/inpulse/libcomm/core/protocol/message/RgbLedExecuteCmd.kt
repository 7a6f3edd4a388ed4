/*
 * Message of type RgbLedExecuteCmd that carries a list of RGB LED commands, with the list size
 * checked at construction.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.util.RgbLedCmd

data class RgbLedExecuteCmd(val commands: List<RgbLedCmd>) : Message(MessageType.RgbLedExecuteCmd) {
    init {
        // Lists of up to eight commands pass, including an empty list; nine or more throw
        // IllegalArgumentException.
        require(commands.size <= MAX_RGB_LED_CMDS) { "Maximum number of led commands is $MAX_RGB_LED_CMDS, was ${commands.size}" }
    }

    @Suppress("ktlint:standard:property-naming")
    companion object {
        const val MAX_RGB_LED_CMDS: Int = 8
    }
}
