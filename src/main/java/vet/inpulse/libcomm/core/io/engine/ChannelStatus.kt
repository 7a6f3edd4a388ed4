/*
 * Models channel state as three singleton states plus an error state carrying its cause.
 */
package vet.inpulse.libcomm.core.io.engine

sealed interface ChannelStatus {
    data object Connecting: ChannelStatus {
        override fun toString(): String = "Connecting"
    }
    data object Connected: ChannelStatus {
        override fun toString(): String = "Connected"
    }
    data object Disconnected: ChannelStatus {
        override fun toString(): String = "Disconnected"
    }
    /**
     * Its toString is the generated data class one, which shows the wrapped throwable.
     */
    data class Error(val e: Throwable): ChannelStatus
}
