package vet.inpulse.libcomm.core.protocol.message

// Battery
data object GetBatteryDuration : Message(MessageType.GetBatteryDuration)
