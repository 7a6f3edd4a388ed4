package vet.inpulse.shared.all.log

/**
 * Interface used for filtering log messages.
 */
fun interface LoggerFilter {
    /**
     * Method that allows to filter logged messages.
     *
     * @param msg a [LogEvent] that will be logged.
     *
     * @return `true` if message will be logged, `false` otherwise (i.e. if it is filtered out).
     */
    fun shouldLog(msg: LogEvent): Boolean
}
