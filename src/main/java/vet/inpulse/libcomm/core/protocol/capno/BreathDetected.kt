/*
 * Singleton DataParameter with no fields, usable as a marker value.
 */
package vet.inpulse.libcomm.core.protocol.capno

data object BreathDetected : DataParameter()
