package vet.inpulse.core.acquisition.modules.implementations.alerts

import kotlinx.serialization.Serializable

/**
 * Serialized by constant name, so renaming a constant breaks previously stored values.
 */
@Serializable
enum class AcquisitionConfigurationAlertType(
    val defaultValue: AcquisitionAlertConfiguration,
) {
    ECG_FREQUENCY(AcquisitionAlertConfiguration(
        min = 60f,
        max = 150f,
    )),
    PPG_PULSE(AcquisitionAlertConfiguration(
        min = 60f,
        max = 150f,
    )),
    SPO2(AcquisitionAlertConfiguration(
        min = 80f,
        max = 100f,
    )),
    NIBP_DIASTOLIC(AcquisitionAlertConfiguration(
        min = 50f,
        max = 120f,
    )),
    NIBP_SYSTOLIC(AcquisitionAlertConfiguration(
        min = 60f,
        max = 140f,
    )),
    TEMP_1(AcquisitionAlertConfiguration(
        min = 36f,
        max = 40f,
    )),
    TEMP_2(AcquisitionAlertConfiguration(
        min = 36f,
        max = 40f,
    )),
    TEMP_DELTA(AcquisitionAlertConfiguration(
        min = 0f,
        max = 2f,
    )),
    ;

    companion object {
        /**
         * A getter, so each read builds a fresh map of every constant's default, in declaration
         * order.
         */
        val defaultConfiguration: Map<AcquisitionConfigurationAlertType, AcquisitionAlertConfiguration>
            get() = entries.associateWith {
                it.defaultValue
            }
    }
}
