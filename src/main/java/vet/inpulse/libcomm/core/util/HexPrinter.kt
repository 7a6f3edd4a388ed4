package vet.inpulse.libcomm.core.util

/*
 * Utils for printing bytes in a hexadecimal format.
 */

/** Two-character hex strings for every byte value. */
val hexTable: Array<String> by lazy {
  val hexCharTable = charArrayOf(
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
  )

  // The index is the unsigned byte value, so callers mask with 0xFF. For example, byte -1 maps to
  // index 255, which is "FF".
  Array(256) { i ->
    val high = (i and 0xf0).ushr(4)
    val low = i and 0x0f
    buildString(capacity = 2) {
      append(hexCharTable[high])
      append(hexCharTable[low])
    }
  }
}

/** Appends [value] in hex with a `0x` prefix, zero-padded to a power-of-two number of digits. */
fun StringBuilder.appendHex(value: Int) {
  // For negative values this is the two's-complement form, always 8 digits (-1 gives "ffffffff").
  // The digits are lowercase, unlike hexTable.
  val hexString = Integer.toHexString(value)
  val nextPowOf2 = nextPowerOfTwo(hexString.length)
  // For example, 0x123 has 3 digits and pads to 4, giving "0x0123". 0x12345 has 5 digits and pads
  // to 8.
  val zeroCount = nextPowOf2 - hexString.length
  append("0x")
  repeat(zeroCount) { append("0") }
  append(hexString)
}

/** Returns string representation of a single byte. */
fun getHex(b: Byte): String {
  return hexTable[b.toInt() and 0xFF]
}

/** Returns string representation of a single byte. */
fun Byte.toHex(): String {
  return getHex(this)
}

/** Returns this value in hex with a `0x` prefix, zero-padded to at least four digits. */
fun Int.toHexString(): String {
  val builder = StringBuilder("0x")
  val hexString = Integer.toHexString(this)
  // A negative count repeats nothing, so values longer than four digits are neither padded nor
  // truncated.
  repeat(4 - hexString.length) { builder.append(0) }
  return builder.append(hexString).toString()
}

/** Returns string representation of a byte array. */
@JvmOverloads
fun printHex(data: ByteArray, offset: Int = 0, length: Int = data.size - offset): String {
  // Each byte takes two digits and a space, plus the two brackets. The last byte is also followed
  // by a space before ']'.
  return buildString(capacity = length * 3 + 2) {
    append('[')
    for (index in offset until offset + length) {
      append(getHex(data[index]))
      append(' ')
    }
    append(']')
  }
}

/** Returns string representation of the bytes array. */
fun ByteArray.printAsHex(offset: Int = 0, length: Int = size - offset): String {
  return printHex(this, offset, length)
}

/** Returns the smallest power of two that is not less than [value]. */
fun nextPowerOfTwo(value: Int): Int {
  // Zero or negative input returns 1, and 5 returns 8.
  var result = 1
  while (result < value) {
    result *= 2
  }
  return result
}
