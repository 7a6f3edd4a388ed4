package vet.inpulse.libcomm.core.protocol.message

data class Connected(
    /**
     * In legacy devices, connection message would also be used to inform host of firmware protocol version
     *
     * If present, this should be interpreted as protocol version of the device. Present only for legacy devices.
     */
    val legacyProtocolVersion: Int? = null
): Message(MessageType.Connected) {
    /**
     * Omits the version when null, giving "Connected" or "Connected (with protocol version 3)".
     */
    override fun toString(): String {
        val sb = StringBuilder("Connected")
        if (legacyProtocolVersion != null) sb.append(" (with protocol version $legacyProtocolVersion)")
        return sb.toString()
    }
}
