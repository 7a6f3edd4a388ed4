/*
 * Gets a logger tagged with T's simple name, or an empty tag if it has none.
 */
package vet.inpulse.shared.all.log

inline fun <reified T : Any> LoggerModule.getLogger(): LoggerInterface {
    return getLogger(T::class.simpleName ?: "")
}
