/*
 * Holds a duration as separate integer hour, minute and second fields.
 */
package vet.inpulse.shared.all.utils

data class HoursMinutesSeconds(val hours: Int, val minutes: Int, val seconds: Int) {

}
