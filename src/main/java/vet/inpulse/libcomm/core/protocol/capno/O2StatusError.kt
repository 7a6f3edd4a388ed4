package vet.inpulse.libcomm.core.protocol.capno

/**
 * Represents [SensorSettingIdentifier.O2_STATUS]
 * BYTE 0 [7:0] Always 1
 * BYTE 1 [7] Always 0
 * BYTE 1 [6] O2 Sensor Not Ready to Zero flag
 * BYTE 1 [5:4] O2 Signal Strength
 * 0 Normal
 * 1 Low Signal
 * 2 Signal Failure
 * 3 No Adapter Present
 * BYTE 1 [3:2] O2 zero Status
 * 0 O2 Zero NOT in Progress
 * 1 O2 Zero in Progress
 * 2 O2 Zero required
 * 3 O2 Zero Error
 * BYTE 1 [1:0] System Zero Status
 * 0 System Zero NOT in Progress
 * 1 System Zero in Progress
 * 2 System Zero required
 * 3 System Zero Error
 * BYTE 2 [7] Always 0
 * BYTE 2 [6:5] O2 Temperature Status (Honeywell O2Cel Sensor Only)
 * 0 Stable at operation temperature
 * 1 Below operation temperature
 * 2 Above operation temperature
 * 3 Temperature unstable
 * BYTE 2 [4:0] Always 0
 */
@JvmInline
value class O2StatusError internal constructor(private val bitfield: Int) {
    /**
     * byteN must be 0, 1 or 2, byte 0 being the most significant. Example: 0x012A40 with byteN 1
     * gives 0x2A00 shr 8 = 0x2A.
     */
    private fun getByteN(byteN: Int): Int {
        val shiftSize: Int = (2 - byteN) * 8
        return (bitfield and ((0xFF shl shiftSize)) shr shiftSize)
    }

    /**
     * **BYTE 1 \[6\]** O2 Sensor Not Ready to Zero flag
     *
     * Indicates the O2 adapter must clear the error before sending the O2 Zero command.
     */
    fun o2SensorNotReadyToZero(): Boolean =
        (getByteN(1) and 64) > 0

    /**
     * **BYTE 1 \[5:4\]** O2 Signal Strength
     *
     * Signal strength reported by the O2 sensor adapter
     */
    fun o2SignalStrength(): O2SignalStrength =
        when ((getByteN(1) and 48) shr 4) {
            // Mask 48 keeps bits 5:4, so the result is 0 to 3 and the else branch is never taken.
            0 -> O2SignalStrength.Normal
            1 -> O2SignalStrength.LowSignal
            2 -> O2SignalStrength.SignalFailure
            3 -> O2SignalStrength.NoAdapterPresent
            else -> O2SignalStrength.Normal
        }

    /**
     * **BYTE 1 \[3:2\]** O2 zero Status
     */
    fun o2AdapterZeroStatus(): O2AdapterZeroStatus =
        when ((getByteN(1) and 12) shr 2) {
            // Mask 12 keeps bits 3:2; e.g. byte 1 = 0x08 gives 2, O2ZeroRequired.
            0 -> O2AdapterZeroStatus.NoO2ZeroInProgress
            1 -> O2AdapterZeroStatus.O2ZeroInProgress
            2 -> O2AdapterZeroStatus.O2ZeroRequired
            3 -> O2AdapterZeroStatus.O2ZeroError
            else -> O2AdapterZeroStatus.NoO2ZeroInProgress
        }

    /**
     * **BYTE 1 \[1:0\]** System Zero Status
     */
    fun o2SystemZeroStatus(): O2SystemZeroStatus =
        when (getByteN(1) and 3) {
            // Bits 1:0 need no shift; e.g. byte 1 = 0x4B gives 3, O2SystemZeroError.
            0 -> O2SystemZeroStatus.NoO2SystemZeroInProgress
            1 -> O2SystemZeroStatus.O2SystemZeroInProgress
            2 -> O2SystemZeroStatus.O2SystemZeroRequired
            3 -> O2SystemZeroStatus.O2SystemZeroError
            else -> O2SystemZeroStatus.NoO2SystemZeroInProgress
        }

    /**
     * **BYTE 2 \[6:5\]** O2 Temperature Status (Honeywell O2Cel Sensor Only)
     */
    fun o2TemperatureStatus(): O2TemperatureStatus =
        when ((getByteN(2) and 96) shr 5) {
            // Mask 96 keeps bits 6:5 of byte 2; e.g. 0x20 gives 1, BelowOperationTemperature.
            0 -> O2TemperatureStatus.StableAtOperationTemperature
            1 -> O2TemperatureStatus.BelowOperationTemperature
            2 -> O2TemperatureStatus.AboveOperationTemperature
            3 -> O2TemperatureStatus.TemperatureUnstable
            else -> O2TemperatureStatus.StableAtOperationTemperature
        }

}
