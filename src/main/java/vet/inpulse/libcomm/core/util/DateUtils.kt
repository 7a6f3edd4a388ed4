/*
 * Formats a millisecond epoch timestamp as time of day, down to milliseconds, in the given locale
 * and zone.
 */
package vet.inpulse.libcomm.core.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Long.fullTime(
    locale: Locale = Locale.getDefault(),
    timeZone: TimeZone = TimeZone.getDefault()
): String {
    val dateFmt = SimpleDateFormat("HH:mm:ss:SSS", locale)
    dateFmt.timeZone = timeZone
    return dateFmt.format(Date(this))
}
