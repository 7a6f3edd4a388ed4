/*
 * Serializes a UUID as a structure with two Long fields, ms and ls, holding its most and least
 * significant bits. Encoding writes them in index order. Decoding accepts them in whatever order
 * the format reports, rejects unknown indexes and requires both fields to be present.
 */
package vet.inpulse.core.models.utils

import java.util.UUID
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object UuidAsLongsSerializer : KSerializer<UUID> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("UUID") {
        element<Long>("ms")
        element<Long>("ls")
    }

    override fun deserialize(decoder: Decoder): UUID {
        return decoder.decodeStructure(descriptor) {
            var ms: Long? = null
            var ls: Long? = null
            // Reading until DECODE_DONE lets formats that deliver fields by name or out of order
            // still decode. If a field appears twice, its last value wins.
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> ms = decodeLongElement(descriptor, index)
                    1 -> ls = decodeLongElement(descriptor, index)
                    else -> throw SerializationException("Unknown index $index")
                }
            }
            // A missing half throws instead of defaulting, because any filler value would silently
            // produce a different UUID.
            UUID(
                ms ?: throw SerializationException("element ms not found when deserializing uuid"),
                ls ?: throw SerializationException("element ls not found when deserializing uuid"),
            )
        }
    }

    override fun serialize(encoder: Encoder, value: UUID) {
        encoder.encodeStructure(descriptor) {
            encodeLongElement(descriptor, 0, value.mostSignificantBits)
            encodeLongElement(descriptor, 1, value.leastSignificantBits)
        }
    }
}
