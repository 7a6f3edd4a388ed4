package vet.inpulse.libcomm.core.protocol.capno

/**
 * Contains the current inspired carbon dioxide value.
 * @property value Contains the current inspired carbon dioxide value.
 */
data class InspiredCO2(val value: Float) : DataParameter()
