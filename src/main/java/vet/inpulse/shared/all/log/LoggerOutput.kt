package vet.inpulse.shared.all.log

/**
 * Something that outputs [LogEvent]s to their destination.
 */
fun interface LoggerOutput {
    /**
     * The call to output the logEvent into its appropriate output.
     */
    fun output(logEvent: LogEvent)
}
