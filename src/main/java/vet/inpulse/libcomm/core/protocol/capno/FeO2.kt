/*
 * Data parameter holding the fractional expired O2 reading as a float.
 */
package vet.inpulse.libcomm.core.protocol.capno

data class FeO2(
    val fractionalExpiredO2: Float
) : DataParameter()
