/*
 * Decodes a capnography status bitfield into named flags and enum fields, packaged as a
 * DataParameter. The fromStatusBitfield factory reads most fields through accessor methods on
 * CO2StatusError, tests two flags directly against masked bytes, and keeps the whole bitfield in
 * rawValue. Because the factory never passes reverseNotReadyToZero or reverseBreathsDetected,
 * those always take their defaults.
 */
package vet.inpulse.libcomm.core.protocol.capno

/**
 * Being a data class, equality and hashing cover every field, rawValue included, so two statuses
 * with identical flags but different raw bits are not equal.
 */
data class CO2Status(
    val prioritizedCO2StatusError: PrioritizedCO2StatusError,
    val co2NoBreathsDetected: Boolean,
    val inSleepMode: Boolean,
    val co2SensorNotReadyToZero: Boolean,
    val co2OutOfRange: Boolean,
    val breathsDetected: Boolean,
    val checkAdapter: Boolean,
    val negativeCo2Error: Boolean,
    val sourceCurrent: SourceCurrent,
    val compensationNotYetSet: Boolean,
    val calibrationStatus: CalibrationStatus,
    val temperatureStatus: TemperatureStatus,
    val eepromChecksumFaulty: Boolean,
    val hardwareError: Boolean,
    val pumpOff: Boolean,
    val pneumaticSystemError: Boolean,
    val pumpLifeExceeded: Boolean,
    val sidestreamAdapterNotDetected: Boolean,

    // When not given, these two reuse the breathsDetected and pneumaticSystemError flags
    val reverseNotReadyToZero: Boolean = breathsDetected,
    val reverseBreathsDetected: Boolean = pneumaticSystemError,
    val reverseNoBreathsDetected: Boolean,
    val reverseWarmingUp: Boolean,

    val rawValue: Long,
) : DataParameter() {

    companion object {
        /**
         * reverseNoBreathsDetected is set when bit 0x40 of byte 4 is set; for example, a byte of
         * 0x41 masks to 0x40, which is above zero, so the flag is true. reverseWarmingUp tests the
         * lowest bit of byte 1.
         */
        fun fromStatusBitfield(status: CO2StatusError) = CO2Status(
            prioritizedCO2StatusError = status.prioritizedCO2StatusError(),
            co2NoBreathsDetected = status.co2NoBreathsDetected(),
            inSleepMode = status.inSleepMode(),
            co2SensorNotReadyToZero = status.co2SensorNotReadyToZero(),
            co2OutOfRange = status.co2OutOfRange(),
            breathsDetected = status.breathsDetected(),
            checkAdapter = status.checkAdapter(),
            negativeCo2Error = status.negativeCo2Error(),
            sourceCurrent = status.sourceCurrent(),
            compensationNotYetSet = status.compensationNotYetSet(),
            calibrationStatus = status.calibrationStatus(),
            temperatureStatus = status.temperatureStatus(),
            eepromChecksumFaulty = status.eepromChecksumFaulty(),
            hardwareError = status.hardwareError(),
            pumpOff = status.pumpOff(),
            pneumaticSystemError = status.pneumaticSystemError(),
            pumpLifeExceeded = status.pumpLifeExceeded(),
            sidestreamAdapterNotDetected = status.sidestreamAdapterNotDetected(),
            reverseNoBreathsDetected = (status.getByteN(4) and 0x40) > 0,
            reverseWarmingUp = (status.getByteN(1) and 1) > 0,
            rawValue = status.bitfield,
        )
    }
}
