/*
 * Serializes java.util.UUID as a two-field structure of longs with kotlinx.serialization: "ms"
 * holds the most significant 64 bits and "ls" the least. Deserialization accepts the fields in any
 * order and rejects input that lacks either field.
 */
package vet.inpulse.core.client.persistence.streams.internal

import java.util.UUID
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

@ExperimentalSerializationApi
@Serializer(forClass = UUID::class)
internal object UuidSerializer: KSerializer<UUID> {

    /**
     * Element order sets the indices, 0 for "ms" and 1 for "ls", that serialize writes and
     * deserialize matches.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("UUID") {
        element<Long>("ms")
        element<Long>("ls")
    }

    override fun deserialize(decoder: Decoder): UUID {
        var msEl: Long? = null
        var lsEl: Long? = null
        decoder.decodeStructure(descriptor) {
            while (true) {
                // Looping on decodeElementIndex lets formats supply the fields in any order; an
                // index other than 0, 1 or DECODE_DONE throws.
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> msEl = decodeLongElement(descriptor, index)
                    1 -> lsEl = decodeLongElement(descriptor, index)
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw SerializationException("Unknown index $index")
                }
            }
        }
        // A missing field throws instead of defaulting, so a partial UUID is never built.
        val ms = msEl?: throw SerializationException("element ms not found when deserializing uuid")
        val ls = lsEl?: throw SerializationException("element ls not found when deserializing uuid")
        return UUID(ms, ls)
    }

    override fun serialize(encoder: Encoder, value: UUID) {
        encoder.encodeStructure(descriptor) {
            encodeLongElement(descriptor, 0, value.mostSignificantBits)
            encodeLongElement(descriptor, 1, value.leastSignificantBits)
        }
    }

}
