/*
 * Fixed log message for pad activation on a device without pads.
 */
package vet.inpulse.core.acquisition.modules.implementations

internal object SetPadsActiveMessage : () -> String {
    override fun invoke(): String = "setPadsActive cannot be used when device does not have pads"
}
