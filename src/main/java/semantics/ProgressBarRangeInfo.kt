package semantics

/**
 * Represents the range details of a component taken into account for semantics
 *
 * @property current The representation of a current value on a defined range
 * @property range The data of a range for this component
 * @property steps The number of steps of the range
 */
data class ProgressBarRangeInfo(
    val current: Float,
    val range: ClosedFloatingPointRange<Float>,
    val steps: Int
) {

    companion object {
        /**
         * This defines the initial values to represent no range.
         */
        val ZERO = ProgressBarRangeInfo(0f, 0f..0f, 0)
    }

    init {
        // NaN is rejected here because it equals nothing, not even itself, so no range check could
        // catch it.
        require(!current.isNaN()) { "current must not be NaN" }
    }
}
