/*
 * Values of O2StatusError's two-bit signal strength field, codes 0 to 3 in order.
 */
package vet.inpulse.libcomm.core.protocol.capno

enum class O2SignalStrength {
    Normal,
    LowSignal,
    SignalFailure,
    NoAdapterPresent,
}
