/*
 * Data parameter holding an end-tidal CO2 reading as an integer.
 */
package vet.inpulse.libcomm.core.protocol.capno

data class ETCO2(
    val value: Int
) : DataParameter()
