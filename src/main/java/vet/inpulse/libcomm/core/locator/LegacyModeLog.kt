/*
 * Supplies a fixed log message announcing a retry to build MY_INFO in legacy mode.
 */
package vet.inpulse.libcomm.core.locator

internal object LegacyModeLog : (() -> String) {
    override fun invoke() = "Device may be an INCARDIO using an old firmware version. Trying to build MY_INFO with legacy mode"
}
