/*
 * Connects the app's logger to Android: a logcat output, a one-line text form of an event with its
 * stack trace for crash reports, level-to-priority mappings, and an adapter that sends Koin's
 * messages into the app's own logger.
 */
package vet.inpulse.android.utils

import android.util.Log
import org.koin.core.logger.Level
import org.koin.core.logger.Logger
import vet.inpulse.shared.all.log.InpulseLogger
import vet.inpulse.shared.all.log.LogEvent
import vet.inpulse.shared.all.log.LogLevel
import vet.inpulse.shared.all.log.LoggerFilter
import vet.inpulse.shared.all.log.LoggerModule

val appLogModule: LoggerModule = InpulseLogger.register("app")

/**
 * The default filter accepts every event; the output is added under the name logcat.
 */
fun InpulseLogger.addLogcatOutput(filter: LoggerFilter = LoggerFilter { true }) {
    addOutput("logcat", { logToLogcat(it) }, filter)
}

/**
 * Trace has no logcat level of its own, so it is written as verbose; only warnings and errors pass
 * the attached error along.
 */
private fun logToLogcat(event: LogEvent) {
    when (event.level) {
        LogLevel.TRACE -> Log.v(event.tag, event.message)
        LogLevel.VERBOSE -> Log.v(event.tag, event.message)
        LogLevel.DEBUG -> Log.d(event.tag, event.message)
        LogLevel.INFO -> Log.i(event.tag, event.message)
        LogLevel.WARNING -> Log.w(event.tag, event.message, event.error)
        LogLevel.ERROR -> Log.e(event.tag, event.message, event.error)
    }
}

/**
 * Builds a line such as W/Net: timeout and appends the stack trace on a new line when the event
 * carries an error.
 */
val LogEvent.crashlyticsLogMessage: String
    get() {

        return buildString {
            append(level.priorityString)
            append("/")
            append(tag)
            append(": ")
            append(message)

            // Copied to a local so the smart cast to non-null holds inside the if.
            val error = error
            if (error != null) {
                append("\n")
                append(Log.getStackTraceString(error))
            }
        }
    }

internal val LogLevel.priority: Int
    get() {
        return when (this) {

            LogLevel.TRACE -> Log.VERBOSE
            LogLevel.VERBOSE -> Log.VERBOSE
            LogLevel.DEBUG -> Log.DEBUG
            LogLevel.INFO -> Log.INFO
            LogLevel.WARNING -> Log.WARN
            LogLevel.ERROR -> Log.ERROR
        }
    }

internal val LogLevel.priorityString: String
    get() {
        return when (this) {

            LogLevel.TRACE -> "V"
            LogLevel.VERBOSE -> "V"
            LogLevel.DEBUG -> "D"
            LogLevel.INFO -> "I"
            LogLevel.WARNING -> "W"
            LogLevel.ERROR -> "E"
        }
    }

/**
 * Registers a module named koin and returns a Koin Logger built with the given level, whose
 * display sends each message through that module's Koin logger.
 */
fun InpulseLogger.registerKoinLogger(level : Level) : Logger {
    val loggerModule = register("koin")
    val logger = loggerModule.getLogger("Koin")
    return object : Logger(level) {
        override fun display(level: Level, msg: String) {
            // Koin's levels mapped onto the app's own log levels
            val currentLogLevel = when (level) {
                Level.DEBUG -> LogLevel.DEBUG
                Level.INFO -> LogLevel.INFO
                Level.WARNING -> LogLevel.WARNING
                Level.ERROR -> LogLevel.ERROR
                else -> LogLevel.VERBOSE
            }

            logger.log(currentLogLevel) { msg }
        }
    }
}
