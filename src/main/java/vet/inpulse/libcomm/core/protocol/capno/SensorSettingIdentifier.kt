/*
 * Maps each sensor setting to its one-byte identifier code; all codes are distinct, with gaps at
 * 0x02, 0x03, 0x0a and elsewhere.
 */
package vet.inpulse.libcomm.core.protocol.capno

enum class SensorSettingIdentifier(val byte: Byte) {
    INVALID(0x00),
    BAROMETRIC_PRESSURE(0x01),
    GAS_TEMPERATURE(0x04),
    CURRENT_ETCO2_TIME_PERIOD(0x05),
    NO_BREATHS_DETECTED(0x06),
    CURRENT_CO2_UNITS(0x07),
    SLEEP_MODE(0x08),
    ZERO_GAS_TYPE(0x09),
    GAS_COMPENSATIONS(0x0b),
    /**
     * Decimal literals here equal 0x12, 0x14, 0x15 and 0x1b.
     */
    SENSOR_PART_NUMBER(18),
    OEM_ID(0x13),
    SENSOR_SERIAL_NUMBER(20),
    HARDWARE_REVISION(21),
    TOTAL_USE_TIME(0x17),
    LAST_ZERO_TIME(0x18),
    TOTAL_PUMP_USE_TIME(0x19),
    MAX_PUMP_USE_TIME(0x1a),
    DISABLE_SAMPLING_PUMP(27)
}
