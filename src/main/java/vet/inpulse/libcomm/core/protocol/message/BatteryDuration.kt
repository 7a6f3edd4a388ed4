package vet.inpulse.libcomm.core.protocol.message

/**
 * Battery duration.
 */
data class BatteryDuration(val duration: Int): Message(MessageType.BatteryDuration)
