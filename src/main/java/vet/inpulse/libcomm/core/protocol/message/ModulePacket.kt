package vet.inpulse.libcomm.core.protocol.message

/**
 * @param sampleIdOfFirst the id of the first sample in the packet.
 * @param samples samples of the packet.
 * @param optionalData - optional data that can be contained in the packet.
 * @param T type of sample.
 * @see OptionalDataType
 */
data class ModulePacket<T>(
    val sampleIdOfFirst: Int,
    val samples: List<T>,
    val optionalData: Map<OptionalDataType, OptionalData>?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Type arguments are erased, so packets differing only in T compare equal, for example two
        // with empty samples.
        if (other?.javaClass != javaClass) return false

        other as ModulePacket<*>
        if (sampleIdOfFirst != other.sampleIdOfFirst) return false
        if (samples != other.samples) return false
        // A null optionalData never equals an empty map, even though both hash to 0.
        if (optionalData != other.optionalData) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same three fields that equals checks, so equal packets always hash alike.
        var result = sampleIdOfFirst
        result = 31 * result + samples.hashCode()
        result = 31 * result + (optionalData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ModulePacket(sampleIdOfFirst=$sampleIdOfFirst, samples=$samples, optionalData=$optionalData)"
    }
}
