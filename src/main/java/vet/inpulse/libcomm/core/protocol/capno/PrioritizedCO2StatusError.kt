package vet.inpulse.libcomm.core.protocol.capno

/**
 * Contains any CO<sub>2</sub> errors reported by the CO<sub>2</sub> module.
 *
 * Errors are ordered from highest priority (i.e., None) to lowest priority (i.e., Check Airway Adapter).
 * If multiple errors have occurred, only the highest priority error will be reported.
 */
enum class PrioritizedCO2StatusError {
    /**
     * Keep the entries in priority order, highest first, as the class doc describes.
     */
    None,
    SensorOverTemp,
    SensorFaulty,
    NoMessage,
    SleepMode,
    ZeroInProgress,
    SensorWarmUp,
    CheckSamplingLine,
    ZeroRequired,
    CO2OutOfRange,
    CheckAirwayAdapter,
}
