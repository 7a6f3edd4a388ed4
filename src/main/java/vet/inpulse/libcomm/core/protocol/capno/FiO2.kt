/*
 * Data parameter holding the fractional inspired O2 reading as a float.
 */
package vet.inpulse.libcomm.core.protocol.capno

data class FiO2(
    val fractionalInspiredO2: Float
) : DataParameter()
