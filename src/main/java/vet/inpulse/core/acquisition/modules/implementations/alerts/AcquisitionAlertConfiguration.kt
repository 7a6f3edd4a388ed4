/*
 * Serializable minimum and maximum bounds for an acquisition alert, active by default.
 */
package vet.inpulse.core.acquisition.modules.implementations.alerts

import kotlinx.serialization.Serializable

@Serializable
data class AcquisitionAlertConfiguration(
    val minValue: Float,
    val maxValue: Float,
    val active: Boolean = true
)
