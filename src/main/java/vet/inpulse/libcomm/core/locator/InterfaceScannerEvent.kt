/*
 * Events name the scanner that hit a condition: adapter missing, adapter turned off, or
 * unsupported OS. Prefixing any event with ! wraps it as its negation.
 */
package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.io.IOOperator

sealed class InterfaceScannerEvent {
    abstract val scanner: IOOperator.Interface

    data class AdapterNotFound(override val scanner: IOOperator.Interface) : InterfaceScannerEvent()
    data class AdapterTurnedOff(override val scanner: IOOperator.Interface) : InterfaceScannerEvent()
    data class NotAvailableForThisOS(override val scanner: IOOperator.Interface) : InterfaceScannerEvent()

    operator fun not() = NegativeEvent(this)

    class NegativeEvent(val negatedEvent: InterfaceScannerEvent) : InterfaceScannerEvent() {
        /**
         * Taken from the wrapped event, so even nested negations report the innermost scanner.
         */
        override val scanner = negatedEvent.scanner
    }
}
