/*
 * Data parameter wrapping hardware status flags. Only code in the same module can construct it.
 */
package vet.inpulse.libcomm.core.protocol.capno

data class HardwareStatus internal constructor(
    val status: HardwareStatusFlags
) : DataParameter()
