/*
 * Holds two Short readings, rawTemp1 and rawTemp2, stored as given with no conversion.
 */
package vet.inpulse.libcomm.core.protocol.message

public data class TempModuleSample(
    val rawTemp1: Short,
    val rawTemp2: Short
)
