/*
 * Immutable record of one log entry, the input to filters, formatters and outputs.
 */
package vet.inpulse.shared.all.log

import kotlinx.datetime.Instant

data class LogEvent(
    val time: Instant,
    val level: LogLevel,
    val moduleName: String,
    val tag: String,
    val error: Throwable?,
    val message: String
)
