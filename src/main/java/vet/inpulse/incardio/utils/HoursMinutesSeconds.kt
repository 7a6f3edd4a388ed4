/*
 * Groups hours, minutes and seconds as three Int values compared by value.
 */
package vet.inpulse.incardio.utils

data class HoursMinutesSeconds(
    val hours: Int,
    val minutes: Int,
    val seconds: Int
)
