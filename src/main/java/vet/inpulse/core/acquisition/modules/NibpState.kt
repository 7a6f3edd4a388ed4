/*
 * Maps device NIBP state codes 1 to 4 to procedure phases.
 */
package vet.inpulse.core.acquisition.modules

enum class NibpState(val value: Int) {
    IDLE(1),
    INFLATING(2),
    CONTROLLING(3),
    CALIBRATING(4);

    companion object {
        /**
         * Returns null for any other code.
         */
        fun parseFrom(value: Int): NibpState? {
            return entries.find { it.value == value }
        }
    }
}
