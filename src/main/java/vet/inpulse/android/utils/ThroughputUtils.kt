/*
 * Formats a byte rate, switching to whole kB/s above 1024 by integer division, so 2500 gives 2
 * kB/s.
 */
package vet.inpulse.android.utils

fun getBytesPerSecondString(bytesPerSecond: Long, prependStr: String = ""): String {
    return if (bytesPerSecond > 1024) {
        "$prependStr " + (bytesPerSecond / 1024).toString() + " kB/s"
    } else {
        "$prependStr $bytesPerSecond B/s"
    }
}
