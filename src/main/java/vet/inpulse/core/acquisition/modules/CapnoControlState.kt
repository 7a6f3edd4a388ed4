/*
 * Maps control state codes 1 to 3 to named states.
 */
package vet.inpulse.core.acquisition.modules

enum class CapnoControlState(val value: Int) {
    OK(1),
    WarmingUp(2),
    Zeroing(3);

    companion object {
        /**
         * Returns null for a null or unmatched code.
         */
        @JvmStatic fun parse(value: Int?): CapnoControlState? =
            entries.find { it.value == value }
    }
}
