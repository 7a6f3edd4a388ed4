/*
 * Supported ECG sampling rates, each pairing its protocol byte 0 to 5 with a nominal rate in Hz;
 * fromByte throws IllegalArgumentException for any other byte.
 */
package vet.inpulse.libcomm.core.protocol.message

enum class EcgSamplingRate(
    val protocolByte: Byte,
    val nominal: Float,
) {
    Hz500(0, 500f),
    Hz1000(1, 1000f),
    Hz2000(2, 2000f),
    Hz4000(3, 4000f),
    Hz8000(4, 8000f),
    Hz16000(5, 16000f),
    ;

    companion object {
        fun fromByte(b: Byte): EcgSamplingRate {
            return entries.firstOrNull { it.protocolByte == b }
                ?: throw IllegalArgumentException("Invalid EcgSamplingRate value: $b")
        }
    }
}
