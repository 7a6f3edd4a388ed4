/*
 * Encodes an IntRange as a two-element int array of its first and last values, using the built-in
 * IntArray serializer for both the descriptor and the wire format.
 */
package vet.inpulse.core.models.utils

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.IntArraySerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.collections.first
import kotlin.collections.last
import kotlin.ranges.IntRange

object IntRangeSerializer : KSerializer<IntRange> {
    private val serializer = IntArraySerializer()
    override val descriptor: SerialDescriptor = serializer.descriptor

    override fun serialize(encoder: Encoder, value: IntRange) {
        serializer.serialize(encoder, intArrayOf(value.first, value.last))
    }

    override fun deserialize(decoder: Decoder): IntRange {
        val value = serializer.deserialize(decoder)
        // Only the first and last array elements are used, so longer arrays still decode, while an
        // empty array makes first() throw.
        return value.first()..value.last()
    }
}
