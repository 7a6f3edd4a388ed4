/*
 * Decodes a 16-bit hardware status word into single error flags; byte 1 is the high byte and byte
 * 2 the low byte, in the order read2ByteBitfield reads them.
 */
package vet.inpulse.libcomm.core.protocol.capno

@JvmInline
value class HardwareStatusFlags internal constructor(private val bitfield: Int) {
    /**
     * Byte 1 shifts by 8 and byte 2 by 0: for 0x0210, byte 1 is 0x02, the heater thermistor flag,
     * and byte 2 is 0x10, the CO2 warm-up flag.
     */
    private fun getByteN(byteN: Int): Int {
        val shiftSize: Int = (2 - byteN) * 8
        return (bitfield and ((0xFF shl shiftSize)) shr shiftSize)
    }

    fun hasAnyError(): Boolean =
        0 < bitfield

    fun softwareFault(): Boolean =
        (getByteN(1) and 1) > 0

    fun heaterThermistorError(): Boolean =
        (getByteN(1) and 2) > 0

    fun v5VoltageRangeError(): Boolean =
        (getByteN(1) and 4) > 0

    fun sourceVoltageRangeError(): Boolean =
        (getByteN(1) and 16) > 0

    fun biasVoltageRangeError(): Boolean =
        (getByteN(1) and 8) > 0

    fun pulseWidthRangeError(): Boolean =
        (getByteN(1) and 32) > 0

    fun pulseWidthWatchdogError(): Boolean =
        (getByteN(1) and 64) > 0

    fun co2WarmUpPeriodExceeded(): Boolean =
        (getByteN(2) and 16) > 0

    fun o2WarmUpPeriodExceeded(): Boolean =
        (getByteN(2) and 8) > 0

    fun mainFlashChecksumError(): Boolean =
        (getByteN(2) and 32) > 0

    fun programRamChecksumError(): Boolean =
        (getByteN(2) and 64) > 0
}
