/*
 * Message of type RawBatteryInfo that carries the fuel gauge register values as a ShortArray.
 */
package vet.inpulse.libcomm.core.protocol.message

data class RawBatteryInfo(
    val fuelGaugeRegisters: ShortArray,
) : Message(MessageType.RawBatteryInfo) {
    /**
     * Compares array contents rather than references, so two messages built from separate arrays
     * holding the same values are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RawBatteryInfo

        if (!fuelGaugeRegisters.contentEquals(other.fuelGaugeRegisters)) return false

        return true
    }

    /**
     * Hashes the array contents so that messages equal under equals also share a hash code.
     */
    override fun hashCode(): Int {
        return fuelGaugeRegisters.contentHashCode()
    }
}
