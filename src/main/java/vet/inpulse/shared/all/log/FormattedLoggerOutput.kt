/*
 * Formats each log event with the given formatter, then hands the resulting text to the subclass's
 * write.
 */
package vet.inpulse.shared.all.log

abstract class FormattedLoggerOutput(private val formatter: LogFormatter) : LoggerOutput {

    override fun output(logEvent: LogEvent) {
        write(formatter.format(logEvent))
    }

    abstract fun write(log: String)
}
