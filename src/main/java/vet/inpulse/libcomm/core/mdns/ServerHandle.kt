/*
 * Wraps an Int handle in an inline class so it has its own type.
 */
package vet.inpulse.libcomm.core.mdns

import kotlin.jvm.JvmInline

@JvmInline
value class ServerHandle(val handle: Int)
