/*
 * Helpers for packing numbers into 22- and 24-bit fields on okio sinks and reading them back, in
 * big- and little-endian order. Floats are scaled against a range into a 24-bit two's-complement
 * value. Signed reads sign-extend by placing the bytes at the top of an Int and
 * arithmetic-shifting them back down.
 */
package vet.inpulse.libcomm.core.util

import kotlin.math.roundToInt
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource

private const val MAX_FLOAT_BITS_24 = 0x7FFFFF
private const val MIN_FLOAT_BITS_24 = 0x800000

/**
 * This is -1 for an empty buffer, and last() passes that index on unchanged.
 */
val Buffer.lastIndex: Long
    get() = this.size - 1

fun Buffer.last() = this[lastIndex]

/**
 * Gives 0..255 instead of the signed -128..127.
 */
inline fun Byte.asInt(): Int = toInt() and 0xFF

/**
 * With range 4, value 1 maps to round(0.25 * 8388607) = 2097152. Value -1 maps to -2097152, then
 * to 16777216 - 2097152 = 14680064 (0xE00000), its 24-bit two's-complement form. Values at or
 * beyond plus or minus range clamp to 0x7FFFFF and 0x800000.
 */
fun mapFloatInto24BitRange(value: Float, range: Float): Int {
    require(range > 0.01f) { "range is too small, values explode" }
    return when {
        value >= range -> MAX_FLOAT_BITS_24
        value <= -range -> MIN_FLOAT_BITS_24
        else -> {
            var mappedValue = ((value / range) * MAX_FLOAT_BITS_24).roundToInt()
            if (mappedValue < 0) {
                // For negative values, add to maximum bits to "wrap" around
                mappedValue = (MAX_FLOAT_BITS_24 shl 1) + 2 + mappedValue
            }
            mappedValue
        }
    }
}

/**
 * The top byte is masked to 6 bits, so bits above 21 are dropped. The order is big-endian,
 * matching read22BitInt.
 */
fun Int.serializeAs22Bits() = byteArrayOf(
    ((this shr 16) and 0x3F).toByte(),
    ((this shr 8) and 0xFF).toByte(),
    (this and 0xFF).toByte(),
)

/**
 * The bytes land in bits 31..10 and are shifted back arithmetically, so bit 21 acts as the sign:
 * bytes 0x20 0x00 0x00 read as -2097152.
 */
fun ByteArray.read22BitInt(): Int {
    val firstByte = (this[0].toInt() and 0xFF) shl 26
    val secondByte = (this[1].toInt() and 0xFF) shl 18
    val thirdByte = (this[2].toInt() and 0xFF) shl 10
    return (firstByte or secondByte or thirdByte) shr 10
}

/**
 * Both null and false give 0.
 */
fun Boolean?.toBooleanByte(): Int = when (this) {
    true -> 1
    else -> 0
}

fun BufferedSink.write22BitInt(int22: Int) {
    writeByte((int22 shr 16) and 0x3F)
    writeByte((int22 shr 8) and 0xFF)
    writeByte(int22 and 0xFF)
}

/**
 * Uses the same 22-bit layout, least significant byte first. read22BitIntLe reverses it.
 */
fun BufferedSink.write22BitIntLe(int22: Int) {
    writeByte(int22 and 0xFF)
    writeByte((int22 shr 8) and 0xFF)
    writeByte((int22 shr 16) and 0x3F)
}


/**
 * Uses the same clamping and wrap as mapFloatInto24BitRange, then writes the three bytes
 * big-endian.
 */
fun BufferedSink.write24BitFloat(
    value: Float,
    range: Float,
) {
    require(range > 0.01f) { "range is too small, values explode" }
    val intValue = when {
        value >= range -> MAX_FLOAT_BITS_24
        value <= -range -> MIN_FLOAT_BITS_24
        else -> {
            var mappedValue = ((value / range) * MAX_FLOAT_BITS_24).roundToInt()
            if (mappedValue < 0) {
                // For negative values, add to maximum bits to "wrap" around
                mappedValue = (MAX_FLOAT_BITS_24 shl 1) + 2 + mappedValue
            }
            mappedValue
        }
    }
    val secondByte = (intValue and 0x00FF00) shr 8
    val thirdByte = intValue and 0x0000FF
    // value is first bit, remaining 23 bits based on mapped value
    writeByte((intValue and 0xFF0000) shr 16)
    writeByte(secondByte)
    writeByte(thirdByte)
}

fun BufferedSink.write24BitInt(int24: Int) {
    writeByte((int24 and 0xFF0000) shr 16)
    writeByte((int24 and 0x00FF00) shr 8)
    writeByte(int24 and 0x0000FF)
}

fun BufferedSource.readFloat() = Float.fromBits(readIntLe())

fun BufferedSource.readByteAsInt() = readByte().toInt() and 0xFF

fun BufferedSource.read22BitInt(): Int {
    val firstByte = (readByte().toInt() and 0xFF) shl 26
    val secondByte = (readByte().toInt() and 0xFF) shl 18
    val thirdByte = (readByte().toInt() and 0xFF) shl 10
    return (firstByte or secondByte or thirdByte) shr 10
}

fun BufferedSource.read22BitIntLe(): Int {
    val firstByte = (readByte().toInt() and 0xFF) shl 10
    val secondByte = (readByte().toInt() and 0xFF) shl 18
    val thirdByte = (readByte().toInt() and 0xFF) shl 26
    return (firstByte or secondByte or thirdByte) shr 10
}

/**
 * This read is signed: bytes 0xFF 0xFF 0xFF give -1, whereas read24BitUInt gives 16777215.
 */
fun BufferedSource.read24BitInt(): Int {
    val firstByte = (readByte().toInt() and 0xFF) shl 24
    val secondByte = (readByte().toInt() and 0xFF) shl 16
    val thirdByte = (readByte().toInt() and 0xFF) shl 8
    return (firstByte or secondByte or thirdByte) shr 8
}

fun BufferedSource.read24BitUInt(): Int {
    val firstByte = (readByte().toInt() and 0xFF) shl 16
    val secondByte = (readByte().toInt() and 0xFF) shl 8
    val thirdByte = readByte().toInt() and 0xFF
    return (firstByte or secondByte or thirdByte)
}

/**
 * Infix calls of equal precedence apply left to right, so each mask is applied before its shift.
 */
fun BufferedSink.write24BitIntLe(int24: Int) {
    writeByte(int24 and 0x0000FF)
    writeByte(int24 and 0x00FF00 ushr 8)
    writeByte(int24 and 0xFF0000 ushr 16)
}
/**
 * Reads the least significant byte first, with no sign extension, so results range over
 * 0..16777215.
 */
fun BufferedSource.read24BitUIntLe(): Int {
    val firstByte = readByte().toInt() and 0xFF
    val secondByte = readByte().toInt() and 0xFF
    val thirdByte = readByte().toInt() and 0xFF
    return (firstByte or (secondByte shl 8) or (thirdByte shl 16))
}
