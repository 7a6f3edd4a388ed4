package vet.inpulse.incardio.crashreporting

import android.util.Log

/**
 * Maps an Android Log priority to its one-letter tag, with VERBOSE and any unknown value giving
 * "V".
 */
fun getLogPriority(priority: Int): String {
    return when (priority) {
        Log.ASSERT -> "A"
        Log.ERROR -> "E"
        Log.WARN -> "W"
        Log.INFO -> "I"
        Log.DEBUG -> "D"
        else -> "V"
    }
}
