/*
 * Flags choosing whether the engine logs incoming and outgoing messages; both default to off.
 */
package vet.inpulse.libcomm.core.log

data class LogConfiguration(
    val engineLogIncomingMessages: Boolean = false,
    val engineLogOutgoingMessages: Boolean = false,
)
