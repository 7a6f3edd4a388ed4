/*
 * Capno connection states keyed by integer code. Unmatched codes parse to Unknown, and only
 * MainStream and SideStream count as connected.
 */
package vet.inpulse.libcomm.core.device.data

enum class CapnoState(val value: Int) {
    Unknown(0),
    NotConnected(1),
    MainStream(2),
    SideStream(3);

    val isConnected get() = this == MainStream || this == SideStream

    companion object {
        fun parseFrom(value: Int): CapnoState {
            return entries.find { it.value == value } ?: Unknown
        }
    }
}
