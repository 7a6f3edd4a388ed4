package vet.inpulse.libcomm.core.protocol.message

/**
 * Battery charge.
 */
data class BatteryCharge(val charge: Int): Message(MessageType.BatteryCharge)
