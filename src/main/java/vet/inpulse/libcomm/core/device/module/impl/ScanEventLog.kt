/*
 * Deferred trace text naming a scan event; the string is built only when invoked.
 */
package vet.inpulse.libcomm.core.device.module.impl

import vet.inpulse.libcomm.core.protocol.message.WifiEventMessage

internal class ScanEventLog(private val message: WifiEventMessage) : () -> String {
    override fun invoke(): String = "Scanning networks --> event: ${message.event}"
}
