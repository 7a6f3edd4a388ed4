/*
 * Lists the alert kinds that take a configured range and gives each a default minimum and maximum.
 * The companion turns these defaults into a map covering every kind.
 */
package vet.inpulse.core.acquisition.modules.implementations.alerts

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization encodes each entry by its name by default, so renaming an entry changes
 * the stored form.
 */
@Serializable
enum class AcquisitionConfigurationAlertType(
    val defaultValue: AcquisitionAlertConfiguration,
) {
    ECG_FREQUENCY(AcquisitionAlertConfiguration(
        minValue = 60f,
        maxValue = 150f,
    )),
    PPG_PULSE(AcquisitionAlertConfiguration(
        minValue = 60f,
        maxValue = 150f,
    )),
    SPO2(AcquisitionAlertConfiguration(
        minValue = 80f,
        maxValue = 100f,
    )),
    NIBP_DIASTOLIC(AcquisitionAlertConfiguration(
        minValue = 50f,
        maxValue = 120f,
    )),
    NIBP_SYSTOLIC(AcquisitionAlertConfiguration(
        minValue = 60f,
        maxValue = 140f,
    )),
    TEMP_1(AcquisitionAlertConfiguration(
        minValue = 36f,
        maxValue = 40f,
    )),
    TEMP_2(AcquisitionAlertConfiguration(
        minValue = 36f,
        maxValue = 40f,
    )),
    TEMP_DELTA(AcquisitionAlertConfiguration(
        minValue = 0f,
        maxValue = 2f,
    )),
    ;

    companion object {
        val defaultConfiguration: Map<AcquisitionConfigurationAlertType, AcquisitionAlertConfiguration>
            get() = entries.associateWith {
                it.defaultValue
            }
    }
}
