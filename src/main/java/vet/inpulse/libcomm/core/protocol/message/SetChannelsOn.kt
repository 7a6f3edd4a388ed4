/*
 * Message of type SetChannelsOn that carries a channel bit mask; the two presets use mask 1 (bit
 * 0) and mask 6 (bits 1 and 2).
 */
package vet.inpulse.libcomm.core.protocol.message

data class SetChannelsOn(
    val mask: Byte,
) : Message(MessageType.SetChannelsOn) {
    companion object {
        val PAD_ON_CHANNELS_OFF = SetChannelsOn(mask = 1)
        val PAD_OFF_CHANNELS_ON = SetChannelsOn(mask = 6)
    }
}
