package vet.inpulse.libcomm.core.protocol.packet

/**
 * XOR checksum of the packet framing, the same rule [EncoderSink] applies byte by byte.
 */
fun symmetricChecksum(vararg bytes: UByte): UByte = bytes.fold(0u.toUByte()) { acc, b -> acc xor b }

/**
 * XOR of the two bytes of a big-endian 16-bit value, given high byte first.
 */
fun symmetricBigEndian16Checksum(high: Long, low: Long): Long = (high xor low) and 0xFF

/**
 * XOR of the four bytes of a big-endian 32-bit value, given most significant byte first.
 */
fun symmetricBigEndian32Checksum(b3: Long, b2: Long, b1: Long, b0: Long): Long = (b3 xor b2 xor b1 xor b0) and 0xFF
