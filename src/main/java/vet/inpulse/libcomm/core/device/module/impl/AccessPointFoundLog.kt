/*
 * Deferred trace text for a found access point; invoking it with any other WifiEvent makes the
 * cast throw.
 */
package vet.inpulse.libcomm.core.device.module.impl

import vet.inpulse.libcomm.core.device.data.WifiEvent

internal class AccessPointFoundLog(private val event: WifiEvent) : () -> String {
    override fun invoke(): String = "Scanning networks --> AccessPoint found: ${(event as WifiEvent.AccessPointFound).ap}"
}
