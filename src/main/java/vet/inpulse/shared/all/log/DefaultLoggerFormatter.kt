/*
 * Builds one text line per log event from an optional color code, an optional bracketed time, a
 * three-letter level, the module, the tag and the message. It then adds the error message and
 * stack trace.
 */
package vet.inpulse.shared.all.log

internal class DefaultLoggerFormatter(
    private val colorMap: Map<LogLevel, LogColor>? = LogColor.createColorMap(),
    private val timeFormatter: InstantFormatter? = DefaultInstantFormatter()
) : LogFormatter {

    override fun format(event: LogEvent) = buildString {
        // A null map, or a level missing from the map, leaves the line uncolored; in that case no
        // reset is appended either.
        val colorCode = colorMap?.get(event.level)?.value

        colorCode?.let { append(LogColor(colorCode)) }
        timeFormatter?.format(event.time)?.let { append("[$it]") }
        append("[")
        append(
            when (event.level) {
                LogLevel.TRACE -> "TRC"
                LogLevel.VERBOSE -> "VRB"
                LogLevel.DEBUG -> "DBG"
                LogLevel.INFO -> "INF"
                LogLevel.WARNING -> "WAR"
                LogLevel.ERROR -> "ERR"
            }
        )
        append("] ")
        append(event.moduleName)
        append(" - ")
        append(event.tag)
        append(": ")
        append(event.message)

        event.error?.let { error ->
            append(" --> ")
            append(error.message)
            error.stackTrace?.let { stackTrace ->
                append("\n")
                append(
                    stackTrace.joinToString(
                        separator = "\n"
                    ) { "    at $it" }
                )
            }

        }

        // The newline is appended before the reset, so the color also spans the line break.
        append("\n")

        colorCode?.let { append(LogColor.reset) }
    }

}
