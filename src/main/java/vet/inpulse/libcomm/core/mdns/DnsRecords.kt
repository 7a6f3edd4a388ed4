/*
 * Converts DNS messages between wire bytes and DnsMessage objects. Reading copies the message into
 * an okio Buffer, decodes the fixed header, then reads questions and the three record sections in
 * order from that one cursor. A compressed name pointer is resolved by re-reading the original
 * byte array from its start, so every parser receives the bytes, offset and length alongside the
 * cursor. Writing builds the whole message in a DnsSerializationContext buffer, so that buffer
 * positions equal message offsets, and records the suffixes of names already written there so
 * later names can end in two-byte pointers. Record data goes to a separate buffer first, with the
 * context's baseOffset set so label positions inside it still map to message offsets.
 */
package vet.inpulse.libcomm.core.mdns

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import kotlin.experimental.and
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.ByteString.Companion.encodeUtf8

/**
 * Parses the message held in bytes from offset for length bytes. okio throws if the data ends
 * early. An unknown opcode, response code, question type or class raises IllegalArgumentException,
 * while records of types not handled below are dropped.
 */
internal fun deserializeDnsMessage(bytes: ByteArray, offset: Int, length: Int): DnsMessage {
    val buffer = Buffer().apply { write(bytes, offset, length) }
    val id = buffer.readShort()
    val flags1 = buffer.readByte()
    val flags2 = buffer.readByte()

    val qdCount = buffer.readShort()
    val anCount = buffer.readShort()
    val nsCount = buffer.readShort()
    val arCount = buffer.readShort()

    // The first flags byte packs QR (0x80), a four-bit opcode (0x78), AA (0x04), TC (0x02) and RD
    // (0x01); the second packs RA (0x80) and the four-bit response code (0x0F). For example, 0x84
    // 0x00 decodes to a response with AA set and opcode 0.
    val r = flags1 and 0x80.toByte() != 0.toByte()
    val opcode = ((flags1.toInt() and 0x78) shr 3).toShort().toDnsOpcode() ?: throw IllegalArgumentException("not a valid opcode")
    val aa = flags1 and 4.toByte() > 0.toByte()
    val tc= flags1 and 2.toByte() > 0.toByte()
    val rd= flags1 and 1.toByte() > 0.toByte()
    val ra = (flags2.toInt() and 0x80) > 0
    val rCode = (flags2.toInt() and 0x0F).toShort().toDnsResponseCode() ?: throw IllegalArgumentException("not a valid opcode")

    // The sections share one cursor, so they must be read in header order: questions, answers,
    // authorities, then additional records.
    val questions = parseDnsQuestions(qdCount, buffer, bytes, offset, length)
    val answers = parseDnsRecords(anCount, buffer, bytes, offset, length)
    val authorities = parseDnsRecords(nsCount, buffer, bytes, offset, length)
    val additional = parseDnsRecords(arCount, buffer, bytes, offset, length)

    return DnsMessage(
        id = id,
        response = r,
        truncated = tc,
        opcode = opcode,
        authoritativeAnswer = aa,
        recursionDesired = rd,
        recursionAvailable = ra,
        responseCode = rCode,
        questions = questions,
        answers = answers,
        authorities = authorities,
        additionalRecords = additional)
}

private fun parseDnsQuestions(qdCount: Short, buffer: BufferedSource, bytes: ByteArray, offset: Int, length: Int): List<DnsQuestion> {
    val ret = mutableListOf<DnsQuestion>()
    for (i in 0..<qdCount) {
        val labels = deserializeDomainName(buffer, bytes, offset, length)
        val qType = buffer.readShort()
        val qClassRaw = buffer.readShort()
        // the top bit of QCLASS requests a unicast response
        val unicast = (qClassRaw.toInt() and 0x8000) > 0
        // The low 15 bits are the class; for example, raw 0x8001 gives unicast true and class 1.
        val qClass = qClassRaw.toInt() and 0x7FFF
        ret.add(DnsQuestion(labels, qType.toDnsRecordType() ?: throw IllegalArgumentException("QTYPE $qType is not a valid QTYPE"), qClass.toDnsClass() ?: throw IllegalArgumentException("QCLASS $qClass is not a valid QCLASS"), unicast))
    }
    return ret
}

/**
 * Reads count records in order; unhandled types come back as null and are left out, so the list
 * can be shorter than count.
 */
private fun parseDnsRecords(count: Short, buffer: BufferedSource, bytes: ByteArray, offset: Int, length: Int) =
    buildList {
        for (i in 0 ..< count) {
            deserializeDnsRecord(buffer, bytes, offset, length)?.also { this.add(it) }
        }
    }

/**
 * After the owner name, reads type, class, TTL and RDLENGTH, then decodes RDATA by type. For a
 * type not handled here it skips RDLENGTH bytes so the cursor lands on the next record, and
 * returns null.
 */
internal fun deserializeDnsRecord(src: BufferedSource, bytes: ByteArray, offset: Int, length: Int): DnsRecord? {
    val name = deserializeDomainName(src, bytes, offset, length).joinToString(separator = ".")
    val rtype = src.readShort().toDnsRecordType()
    // The top bit of the class field is masked off and not kept, so a wire class of 0x8001 yields
    // class 1.
    val rclass = (src.readShort().toInt() and 0x7FFF).toDnsClass() ?: throw IllegalArgumentException("not a valid dns class")
    val ttl = src.readInt()
    // RDLENGTH is unsigned 16-bit; masking the sign-extended Short keeps 0xFFFF as 65535 rather
    // than -1.
    val rdLength = src.readShort().toLong() and 0xFFFFL

    return when (rtype) {
        DnsRecordType.A -> {
            require(rdLength.toInt() == 4) { "must be size 4" }
            ARecord(name = name, recordClass = rclass, address = InetAddress.getByAddress(src.readByteArray(4)) as Inet4Address, ttl = ttl)
        }
        // Name-valued RDATA is read by its own label encoding, which may end in a compression
        // pointer; RDLENGTH is not consulted for these types or for SRV.
        DnsRecordType.NS -> {
            NsRecord(name = name, recordClass = rclass, nsdName = deserializeDomainName(src, bytes, offset, length).joinToString("."), ttl = ttl)
        }
        DnsRecordType.PTR -> {
            val string = deserializeDomainName(src, bytes, offset, length).joinToString(".")
            PtrRecord(name = name, recordClass = rclass, ptrDomainName = string, ttl = ttl)

        }
        DnsRecordType.CNAME -> {
            CNameRecord(name = name, recordClass = rclass, cname = deserializeDomainName(src, bytes, offset, length).joinToString("."), ttl = ttl)
        }
        // TXT data is a run of length-prefixed strings. counter tracks the bytes consumed, length
        // bytes included, and reading stops at a zero length or once counter reaches RDLENGTH. For
        // example, "ab" and "cd" with RDLENGTH 6 move counter through 1, 3, 4 and 6, then stop.
        DnsRecordType.TXT -> {
            val elements = mutableListOf<String>()
            var len = src.readByte().toLong() and 0xFFL
            var counter = 1L
            while (len != 0L) {
                elements.add(src.readUtf8(len))
                counter += len
                if (counter >= rdLength) {
                    break
                }
                len = src.readByte().toLong() and 0xFFL
                counter++
            }
            TxtRecord(name = name, recordClass = rclass, txtData = elements, ttl = ttl)
        }
        DnsRecordType.SRV -> {
            // Priority, weight and port are kept as signed Shorts, so a port above 32767 is stored
            // as a negative value.
            SrvRecord(name = name, recordClass = rclass, ttl = ttl,
                priority = src.readShort(), weight = src.readShort(), port = src.readShort(),
                target = deserializeDomainName(src, bytes, offset, length).joinToString(".")
            )
        }
        DnsRecordType.AAAA -> {
            if (rdLength.toInt() != 16) throw IllegalArgumentException("not a valid AAAA record size")
            return AAAARecord(name = name, recordClass = rclass, address = InetAddress.getByAddress(src.readByteArray(16)) as Inet6Address, ttl = ttl)
        }
        else -> { src.skip(rdLength); null }
    }
}

/**
 * Appends labels until a zero byte or a compression pointer; tailrec keeps long label chains off
 * the stack. The unread bytes of src must be exactly the tail of the message, because the pointer
 * check derives the current position from how many bytes remain.
 */
internal tailrec fun deserializeDomainName(src: BufferedSource, bytes: ByteArray, offset: Int, length: Int, labels: MutableList<String> = mutableListOf()): List<String> {
    val len = src.readByte().toUByte()
    if (len == 0u.toUByte()) {
        return labels
    }

    // The top two bits 11 mark a pointer, whose offset is the low six bits of this byte followed
    // by all of the next byte.
    if (len and 0xC0u.toUByte() == 0xC0u.toUByte()) {
        // compression pointer: a 14-bit offset into the message
        val ptrOffset = ((len and 0x3Fu.toUByte()).toInt() shl 8) or src.readByte().toUByte().toInt()
        // both the message buffer and pointer buffers start at the beginning of the message
        val pointerPosition = length - src.buffer.size - 2
        require(ptrOffset < pointerPosition) { "compression pointer must refer to an earlier position" }
        // Bounds the accumulated name, counting each label plus one separator, below the message
        // length.
        require(labels.sumOf { it.length + 1 } < length) { "domain name exceeds message length" }
        // The target's labels are appended to the same list in place, so the return value is not
        // needed. The outer src already sits past both pointer bytes, so the caller resumes at the
        // next field.
        deserializeDomainNamePointer(labels, bytes, offset, length, ptrOffset)
        return labels
    } else {
        labels.add(src.readUtf8(len.toLong()))
    }
    return deserializeDomainName(src, bytes, offset, length, labels)
}

/**
 * Gives the followed name its own cursor over the whole message, skipped to ptrOffset, so the
 * position check in deserializeDomainName still measures from the message start.
 */
internal fun deserializeDomainNamePointer(labels: MutableList<String>, bytes: ByteArray, offset: Int, length: Int, ptrOffset: Int): List<String> {
    val src = Buffer().write(bytes, offset, length)
    src.skip(ptrOffset.toLong())
    return deserializeDomainName(src, bytes, offset, length, labels)
}

/**
 * Everything is written into context.buffer before reaching sink, so buffer sizes serve as message
 * offsets for compression pointers; sink receives the finished message in one copy.
 */
internal fun serializeDnsMessage(message: DnsMessage, sink: BufferedSink) {
    val context = DnsSerializationContext()
    val s = context.buffer.apply {
        writeShort(message.id.toInt())

        // The bit layout mirrors the decoding in deserializeDnsMessage; for example, a response
        // with AA set and opcode 0 gives flags1 0x84.
        var flags1: Int = if (message.response) 1 shl 7 else 0
        flags1 = flags1 or (message.opcode.value.toInt() shl 3)
        flags1 = flags1 or if (message.authoritativeAnswer) 1 shl 2 else 0
        flags1 = flags1 or if (message.truncated) 1 shl 1 else 0
        flags1 = flags1 or if (message.recursionDesired) 1 else 0

        var flags2: Int = if (message.recursionAvailable) 1 shl 7 else 0
        flags2 = flags2 or message.responseCode.value.toInt()

        writeByte(flags1)
        writeByte(flags2)

        // Counts come from the list sizes, so they match the entries written after them.
        writeShort(message.questions.size)
        writeShort(message.answers.size)
        writeShort(message.authorities.size)
        writeShort(message.additionalRecords.size)
    }

    message.questions.forEach { s.serializeDnsQuestion(context, it) }
    message.answers.forEach { s.serializeDnsRecord(context, it) }
    message.authorities.forEach { s.serializeDnsRecord(context, it) }
    message.additionalRecords.forEach { s.serializeDnsRecord(context, it) }

    sink.writeAll(s)
}

private fun Buffer.serializeDnsQuestion(context: DnsSerializationContext, question: DnsQuestion) {
    this.writeDomain(context, question.labels)
    this.writeShort(question.qType.value.toInt())
    var qClass = question.qClass.value.toInt()
    // For example, class 1 with unicast set is written as 0x8001.
    if (question.unicast) {
        qClass = qClass or 0x8000
    }
    this.writeShort(qClass)
}

private fun Buffer.serializeDnsRecord(context: DnsSerializationContext, record: DnsRecord) {
    this.writeDomain(context, record.name.split(".")).also { // writes labels in case not already
        this.writeShort(record.type.value.toInt()) // writes rType
        this.writeShort(record.recordClass.value.toInt()) // writes class
        this.writeInt(record.ttl) // writes ttl

        context.baseOffset = this.size + 2 // + 2 cause we still need to write the byte length

        // write data fields
        val data = Buffer().apply {
            when (record) {
                is CNameRecord -> writeDomain(context, record.cname.split("."))
                is NsRecord -> writeDomain(context, record.nsdName.split("."))
                is PtrRecord -> writeDomain(context, record.ptrDomainName.split("."))
                is TxtRecord -> { // write each entry as utf8
                    for (elem in record.txtData) {
                        val utf8 = elem.encodeUtf8()
                        // Each element is prefixed with its UTF-8 byte count in a single byte.
                        this.writeByte(utf8.size)
                        this.write(utf8)
                    }
                }
                is ARecord -> { this.write(record.address.address) } // this writes IPv4 as 4 bytes
                is AAAARecord -> { this.write(record.address.address) } // this writes IPv6 as 16 bytes
                is SrvRecord -> {
                    this.writeShort(record.priority.toInt())
                    this.writeShort(record.weight.toInt())
                    this.writeShort(record.port.toInt())
                    this.writeDomain(context, record.target.split("."))
                }
            }
        }

        // Later owner names are written straight into the message buffer, where size alone is
        // already the message offset.
        context.baseOffset = 0 // reset base offset
        // write rData to actual sink
        this.writeShort(data.size.toInt())
        this.writeAll(data)
    }
}

/**
 * These lookups scan the enum entries and return null when no entry has the value; callers choose
 * whether to throw or skip.
 */
internal fun Int.toDnsClass(): DnsClass? = DnsClass.entries.firstOrNull { it.value.toInt() == this }

internal fun Short.toDnsOpcode(): DnsOpcode? = DnsOpcode.entries.firstOrNull { it.value == this }

internal fun Short.toDnsRecordType(): DnsRecordType? = DnsRecordType.entries.firstOrNull { it.value == this }

internal fun Short.toDnsResponseCode(): DnsResponseCode? = DnsResponseCode.entries.firstOrNull { it.value == this }

/**
 * Writes a name, replacing the longest suffix already in context.labels with a pointer. Each pass
 * looks up the dotted suffix starting at the current label. On a hit it writes a pointer and ends
 * the name there, with no zero byte; otherwise it writes the label, records its offset and drops
 * it. For example, "_http._tcp.local" at offset 12 records 12, 18 and 23; a later
 * "_ssh._tcp.local" writes "_ssh" and then the pointer bytes 0xC0 and 18.
 */
private fun Buffer.writeDomain(context: DnsSerializationContext, labels: List<String>) {
    val mutableLabels = labels.toMutableList()

    while (mutableLabels.firstOrNull() != null) {
        val key = mutableLabels.joinToString(".")
        val cachedLabelPtr = context.labels[key]
        if (cachedLabelPtr != null) {
            // pointer to an earlier occurrence of this suffix
            this.writeByte(0xC0)
            this.writeByte(cachedLabelPtr.toInt())
            return
        }
        val label = mutableLabels.first().encodeUtf8()
        // basePtr is the position the label will be written to
        val basePtr = this.size + context.baseOffset
        this.writeByte(label.size)
        this.write(label)
        // The pointer's high byte is always 0xC0, so only offsets that fit in the low byte are
        // stored; suffixes at later offsets are always written out in full.
        if (basePtr < 255) {
            context.labels[key] = basePtr
        }
        mutableLabels.removeFirst()
    }
    // The zero byte ends an uncompressed name; an empty label list produces only this byte.
    this.writeByte(0)
}
