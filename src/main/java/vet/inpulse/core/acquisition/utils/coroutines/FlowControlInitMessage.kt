package vet.inpulse.core.acquisition.utils.coroutines

import util.ErrorMessageFormatter

private class FlowControlInitMessage(
    private val upperLimit: Int,
    private val lowerLimit: Int,
) : () -> String {

    /**
     * The text is formatted only when invoked, not when this object is created.
     */
    override fun invoke(): String = ErrorMessageFormatter.format(
        upperLimit, "Initializing. UpperLimit: ", "  LowerLimit: ", lowerLimit
    )
}
