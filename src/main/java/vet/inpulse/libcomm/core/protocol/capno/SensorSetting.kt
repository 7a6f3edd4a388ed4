/*
 * Models capnography sensor settings as one closed set of types. Most settings come as a pair: a
 * data-free Get object naming the value to read, and a data class of the same name without the
 * prefix that carries that value, with units in field names where given. Invalid carries no data,
 * and DisableSamplingPump is the only value class with no Get counterpart. Because the hierarchy
 * is sealed, a `when` over it can be checked for exhaustiveness.
 */
package vet.inpulse.libcomm.core.protocol.capno

/**
 * Sealed, so adding a subtype makes every exhaustive `when` over SensorSetting fail to compile
 * until it handles the new case.
 */
sealed class SensorSetting {
    /**
     * Carries no payload, so all Invalid references are the same object.
     */
    data object Invalid : SensorSetting()

    data object GetETCO2TimePeriod : SensorSetting()

    data class ETCO2TimePeriod constructor(
        val periodSeconds: Int,
    ) : SensorSetting()

    data object GetCurrentCO2Units : SensorSetting()

    data class CurrentCO2Units constructor(
        val unit: CO2Unit,
    ) : SensorSetting()

    data object GetGasCompensations : SensorSetting()

    data class GasCompensations constructor(
        val o2: Byte,
        val balanceGas: BalanceGas,
        val anestheticAgent: Float,
    ) : SensorSetting()

    data object GetPumpTotalUseTime : SensorSetting()
    data class PumpTotalUseTime constructor(
        val useTimeMinutes: Long,
    ) : SensorSetting()

    data object GetPumpMaxUseTime : SensorSetting()
    data class PumpMaxUseTime constructor(
        val maxUseTime: Long,
    ) : SensorSetting()

    data object GetTotalUseTime : SensorSetting()
    data class TotalUseTime constructor(
        val useTimeMinutes: Long,
    ) : SensorSetting()

    data object GetLastZeroTime : SensorSetting()
    data class LastZeroTime constructor(
        val elapsedMinutesSinceZero: Long,
    ) : SensorSetting()

    data object GetSleepMode : SensorSetting()

    /**
     * The fully qualified type is needed because inside this class the name SleepMode resolves to
     * this nested data class, not the package-level type.
     */
    data class SleepMode constructor(
        val mode: vet.inpulse.libcomm.core.protocol.capno.SleepMode,
    ) : SensorSetting()

    data object GetNoBreathsDetectedTimeout : SensorSetting()

    data class NoBreathsDetectedTimeout constructor(
        val timeoutSeconds: Int,
    ) : SensorSetting()

    data object GetBarometricPressure : SensorSetting()
    data class BarometricPressure constructor(
        val pressureMmhg: Int,
    ) : SensorSetting()

    /**
     * Sensor HW revision.
     */
    data object GetHardwareRevision : SensorSetting()
    data class HardwareRevision
    constructor(
        val hwRevision: String,
    ) : SensorSetting()

    /**
     * Celsius
     */
    data object GetGasTemperature : SensorSetting()
    data class GasTemperature constructor(
        val tempCelsius: Float,
    ) : SensorSetting()

    /**
     * Sensor part number.
     */
    data object GetSensorPartNumber : SensorSetting()
    data class SensorPartNumber constructor(
        val partNumber: String,
    ) : SensorSetting()

    data object GetSerialNumber : SensorSetting()
    data class SerialNumber constructor(
        val serial: Long,
    ) : SensorSetting()

    data object GetOemId : SensorSetting()
    data class OemId constructor(
        val id: Byte,
    ) : SensorSetting()

    data object GetZeroGasType : SensorSetting()

    data class ZeroGasType constructor(
        val gas: ZeroGas,
    ) : SensorSetting()

    /**
     * Holds a flag rather than a reading, and no matching Get object exists for it.
     */
    data class DisableSamplingPump constructor(
        val disabled: Boolean,
    ) : SensorSetting()
}
