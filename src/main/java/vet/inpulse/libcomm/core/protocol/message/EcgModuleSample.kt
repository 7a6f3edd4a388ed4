/*
 * One ECG sample holding optional leadOff bytes and per-channel values.
 */
package vet.inpulse.libcomm.core.protocol.message

data class EcgModuleSample(val leadOff: ByteArray?, val channels: IntArray) {
    /**
     * Arrays compare by contents, not identity, and two null leadOff arrays count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EcgModuleSample

        if (!leadOff.contentEquals(other.leadOff)) return false
        if (!channels.contentEquals(other.channels)) return false

        return true
    }

    /**
     * Content-based hash; a null leadOff hashes as 0, consistent with equals.
     */
    override fun hashCode(): Int {
        var result = leadOff.contentHashCode()
        result = 31 * result + channels.contentHashCode()
        return result
    }
}
