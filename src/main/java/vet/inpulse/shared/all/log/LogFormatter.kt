/*
 * Turns one LogEvent into the string that an output writes.
 */
package vet.inpulse.shared.all.log

fun interface LogFormatter {
    fun format(event: LogEvent): String
}
