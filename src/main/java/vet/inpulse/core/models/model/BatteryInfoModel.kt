/*
 * Holds one battery reading; the temperature, stored as kelvin times ten, may be null.
 */
package vet.inpulse.core.models.model

data class BatteryInfoModel(
    val charge: Int,
    val isCharging: Boolean,
    val durationInMinutes: Int,
    val tempKelvinTimes10: Int?
)
