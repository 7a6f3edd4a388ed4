/*
 * Maps parameter index bytes to named parameters. The codes are not contiguous and skip 8 and 9,
 * so lookup searches the entries instead of using ordinals. Any unknown byte gives null.
 */
package vet.inpulse.libcomm.core.protocol.capno

enum class DataParameterIndex(val byte: Byte) {
    CO2_STATUS(1),
    ETCO2_X10(2),
    RESPIRATION_RATE(3),
    INSPIRED_CO2_X10(4),
    BREATH_DETECTED(5),
    O2_STATUS(6),
    HARDWARE_STATUS(7),
    FiO2(10),
    FeO2(11);

    companion object {
        fun fromByteOrNull(byte: Byte): DataParameterIndex? {
            return entries.firstOrNull { it.byte == byte }
        }
    }
}
