/*
 * Writes formatted log text to standard output with print, which adds no newline.
 */
package vet.inpulse.shared.all.log

public class StdoutLoggerOutput(formatter: LogFormatter) :
    FormattedLoggerOutput(formatter) {
    override fun write(log: String) {
        print(log)
    }
}
