/*
 * Offers level shortcuts over one abstract log method, which is all an implementer must write.
 * Messages come as lambdas, so an implementation can skip building text it drops; only t, w and e
 * pass a Throwable.
 */
package vet.inpulse.shared.all.log

interface LoggerInterface {
    fun t(error: Throwable? = null, lazyMessage: () -> String) = log(LogLevel.TRACE, error, lazyMessage)

    fun v(lazyMessage: () -> String) = log(LogLevel.VERBOSE, null, lazyMessage)

    fun d(lazyMessage: () -> String) = log(LogLevel.DEBUG, null, lazyMessage)

    fun i(lazyMessage: () -> String) = log(LogLevel.INFO, null, lazyMessage)

    fun w(error: Throwable? = null, lazyMessage: () -> String) = log(LogLevel.WARNING, error, lazyMessage)

    fun e(error: Throwable? = null, lazyMessage: () -> String) = log(LogLevel.ERROR, error, lazyMessage)

    fun log(level: LogLevel, error: Throwable? = null, lazyMessage: () -> String)
}
