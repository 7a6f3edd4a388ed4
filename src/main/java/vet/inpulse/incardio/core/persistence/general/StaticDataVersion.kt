/*
 * Pairs a static data type with its stored version number.
 */
package vet.inpulse.incardio.core.persistence.general

data class StaticDataVersion(
    val dataType: StaticDataType,
    val dataVersion: Int
)
