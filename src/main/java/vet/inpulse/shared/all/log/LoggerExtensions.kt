/*
 * Spelled-out aliases that pass their arguments unchanged to LoggerInterface's t, v and w.
 */
package vet.inpulse.shared.all.log

fun LoggerInterface.trace(error: Throwable? = null, lazyMessage: () -> String) = t(error, lazyMessage)

fun LoggerInterface.verbose(lazyMessage: () -> String) = v(lazyMessage)

fun LoggerInterface.warning(error: Throwable? = null, lazyMessage: () -> String) = w(error, lazyMessage)
