/*
 * Decodes a packed CO2 status word held in a Long into typed readings. Byte 0 holds one
 * prioritized error code, and bytes 1 to 4 hold independent flag bits and two-bit fields. Every
 * accessor pulls one byte out through getByteN, then masks it, and for multi-bit fields also
 * shifts it. The accessors share no state, so they can be called in any order.
 */
package vet.inpulse.libcomm.core.protocol.capno

import kotlin.jvm.JvmInline

@JvmInline
value class CO2StatusError(val bitfield: Long) {

    /**
     * Byte 0 is read as a whole code, not as bits. Any value outside 1 to 10, including 0, maps to
     * None. For example, a bitfield of 0x0200000000 gives byte 0 = 2, which is SensorFaulty.
     */
    fun prioritizedCO2StatusError(): PrioritizedCO2StatusError {
        return when (getByteN(0)) {
            1 -> PrioritizedCO2StatusError.SensorOverTemp
            2 -> PrioritizedCO2StatusError.SensorFaulty
            3 -> PrioritizedCO2StatusError.NoMessage
            4 -> PrioritizedCO2StatusError.SleepMode
            5 -> PrioritizedCO2StatusError.ZeroInProgress
            6 -> PrioritizedCO2StatusError.SensorWarmUp
            7 -> PrioritizedCO2StatusError.ZeroRequired
            8 -> PrioritizedCO2StatusError.CO2OutOfRange
            9 -> PrioritizedCO2StatusError.CheckAirwayAdapter
            10 -> PrioritizedCO2StatusError.CheckSamplingLine
            else -> PrioritizedCO2StatusError.None
        }
    }

    /**
     * Each byte 1 accessor tests a single bit, so several of them can be true at once. This one
     * tests bit 0.
     */
    fun negativeCo2Error(): Boolean =
        (getByteN(1) and 0b00000001) > 0

    fun checkAdapter(): Boolean =
        (getByteN(1) and 0b00000010) > 0

    fun breathsDetected(): Boolean =
        (getByteN(1) and 0b00000100) > 0

    fun co2OutOfRange(): Boolean =
        (getByteN(1) and 0b00001000) > 0

    fun co2SensorNotReadyToZero(): Boolean =
        (getByteN(1) and 0b00010000) > 0

    fun inSleepMode(): Boolean =
        (getByteN(1) and 0b00100000) > 0

    fun co2NoBreathsDetected(): Boolean =
        (getByteN(1) and 0b01000000) > 0

    fun compensationNotYetSet(): Boolean =
        (getByteN(2) and 0b00010000) > 0

    /**
     * Masking with 0b11 leaves only 0 to 3, so all four branches can be reached. The else branch
     * is there only because a when on Int must be exhaustive.
     */
    fun temperatureStatus(): TemperatureStatus =
        when (getByteN(2) and 0b00000011) {
            0 -> TemperatureStatus.StableAtOperationTemperature
            1 -> TemperatureStatus.BelowOperationTemperature
            2 -> TemperatureStatus.AboveOperationTemperature
            3 -> TemperatureStatus.TemperatureUnstable
            else -> TemperatureStatus.StableAtOperationTemperature
        }

    /**
     * This reads bits 2 and 3 of byte 2, shifted down. For example, byte 2 = 0b00001000 gives 8
     * shr 2 = 2, which is ZeroRequired.
     */
    fun calibrationStatus(): CalibrationStatus =
        when ((getByteN(2) and 0b00001100) shr 2) {
            0 -> CalibrationStatus.NoZeroInProgress
            1 -> CalibrationStatus.ZeroInProgress
            2 -> CalibrationStatus.ZeroRequired
            3 -> CalibrationStatus.ZeroRequiredZeroError
            else -> CalibrationStatus.NoZeroInProgress
        }

    /**
     * This reads bits 5 and 6 of byte 2. For example, 0b01100000 gives 3, which is
     * CurrentLimitError. Bit 4 of the same byte belongs to compensationNotYetSet, so the fields
     * don't overlap.
     */
    fun sourceCurrent(): SourceCurrent =
        when ((getByteN(2) and 0b01100000) shr 5) {
            0 -> SourceCurrent.Normal
            1 -> SourceCurrent.WaitingForStabilization
            2 -> SourceCurrent.CurrentDrift
            3 -> SourceCurrent.CurrentLimitError
            else -> SourceCurrent.Normal
        }

    fun hardwareError(): Boolean =
        (getByteN(3) and 0b00100000) > 0

    fun eepromChecksumFaulty(): Boolean =
        (getByteN(3) and 0b01000000) > 0

    fun sidestreamAdapterNotDetected(): Boolean =
        (getByteN(4) and 0b00000001) > 0

    fun pneumaticSystemError(): Boolean =
        (getByteN(4) and 0b00000100) > 0

    fun pumpLifeExceeded(): Boolean =
        (getByteN(4) and 0b00000010) > 0

    fun pumpOff(): Boolean =
        (getByteN(4) and 0b00001000) > 0

    // Byte 0 is the most significant of the five status bytes, byte 4 the least.
    fun getByteN(byteN: Int): Int {
        // The shift moves the requested byte down to bits 0 to 7: byteN 0 shifts by 32 and byteN 4
        // by 0. Masking before the shift drops the other bytes, so the result is 0 to 255. For
        // example, 0x0102030405 with byteN 1 gives 0x02.
        val shift = (4 - byteN) * 8
        val mask = 0xFFL shl shift
        val value = bitfield and mask
        return (value shr shift).toInt()
    }
}
