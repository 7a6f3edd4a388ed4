/*
 * Sealed base for the decoded data parameters that a CO2Waveform may carry.
 */
package vet.inpulse.libcomm.core.protocol.capno

sealed class DataParameter()
