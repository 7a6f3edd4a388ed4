/*
 * Lazy log message, built only when invoked, reporting the configured upper and lower limits.
 */
package vet.inpulse.core.acquisition.utils.coroutines

private class FlowControlInitMessage(
    private val upperLimit: Int,
    private val lowerLimit: Int,
) : () -> String {

    override fun invoke(): String = "Initializing. UpperLimit: $upperLimit  LowerLimit: $lowerLimit"
}
