// Stub: HTTP plumbing of the local replacement for the app's cloud (not the real service).
// Requests, replies, errors and a small multipart/form-data reader over the JDK's HttpServer.
package stubs.server

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import java.net.URLDecoder

/** One request; [path] holds the decoded segments below the part of the server that handles it. */
class Call(val exchange: HttpExchange, val path: List<String>) {
    val method: String = exchange.requestMethod.uppercase()
    val query: Map<String, String> by lazy { parseForm(exchange.requestURI.rawQuery) }
    val body: ByteArray by lazy { exchange.requestBody.readBytes() }

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    /** An empty body reads as JSON null, as does the literal `null`. */
    fun json(): JsonElement =
        if (body.isEmpty()) JsonNull
        else try {
            Json.parseToJsonElement(body.decodeToString())
        } catch (e: Exception) {
            throw HttpError(400, "malformed JSON: ${e.message}")
        }

    fun form(): Map<String, String> = parseForm(body.decodeToString())

    fun parts(): List<Part> {
        val type = header("Content-Type") ?: throw HttpError(400, "multipart body expected")
        return parseMultipart(type, body)
    }

    /** Scheme, host and port the client used, so links handed out point back here. */
    val origin: String get() = "http://" + (header("Host") ?: "127.0.0.1:${exchange.localAddress.port}")

    fun rest(from: Int): String = path.drop(from).joinToString("/")
}

class Reply(
    val status: Int,
    val body: ByteArray = ByteArray(0),
    val contentType: String? = null,
    val headers: Map<String, String> = emptyMap(),
)

class HttpError(val status: Int, message: String, val headers: Map<String, String> = emptyMap()) : Exception(message)

private val printer = Json { prettyPrint = false }

fun jsonReply(element: JsonElement, status: Int = 200) =
    Reply(status, printer.encodeToString(JsonElement.serializer(), element).encodeToByteArray(), "application/json; charset=utf-8")

fun textReply(text: String, status: Int = 200, type: String = "text/plain; charset=utf-8") =
    Reply(status, text.encodeToByteArray(), type)

fun str(value: Any?): JsonElement = if (value == null) JsonNull else JsonPrimitive(value.toString())

fun parseForm(raw: String?): Map<String, String> =
    raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
        val key = pair.substringBefore('=')
        val value = if ('=' in pair) pair.substringAfter('=') else ""
        URLDecoder.decode(key, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
    }

class Part(val name: String?, val filename: String?, val contentType: String?, val data: ByteArray)

private val dispositionParam = Regex("""(?:^|;)\s*(name|filename)=("((?:[^"\\]|\\.)*)"|[^;]*)""", RegexOption.IGNORE_CASE)

/** Reads a multipart/form-data body; each part's name and filename may come in several Content-Disposition lines. */
fun parseMultipart(contentType: String, body: ByteArray): List<Part> {
    val boundary = contentType.split(';').map { it.trim() }
        .firstOrNull { it.startsWith("boundary=", ignoreCase = true) }
        ?.substringAfter('=')?.trim('"')
        ?: throw HttpError(400, "multipart boundary missing")
    val delimiter = "--$boundary".encodeToByteArray()
    val parts = mutableListOf<Part>()
    var start = indexOf(body, delimiter, 0)
    if (start < 0) throw HttpError(400, "multipart body without parts")
    while (true) {
        var cursor = start + delimiter.size
        if (cursor + 1 < body.size && body[cursor] == '-'.code.toByte() && body[cursor + 1] == '-'.code.toByte()) break
        // The two bytes after a delimiter are skipped as CRLF without being checked. RFC 2046 also
        // allows spaces or tabs before that CRLF, and this reader would take them as the start of
        // the part's headers.
        cursor += 2 // CRLF after the delimiter
        val headerEnd = indexOf(body, "\r\n\r\n".encodeToByteArray(), cursor)
        if (headerEnd < 0) throw HttpError(400, "malformed multipart part")
        val next = indexOf(body, "\r\n".encodeToByteArray() + delimiter, headerEnd + 4)
        if (next < 0) throw HttpError(400, "unterminated multipart part")
        val headerLines = body.copyOfRange(cursor, headerEnd).decodeToString().split("\r\n")
        var name: String? = null
        var filename: String? = null
        var type: String? = null
        for (line in headerLines) {
            val key = line.substringBefore(':').trim()
            val value = line.substringAfter(':', "").trim()
            when {
                key.equals("Content-Disposition", true) -> dispositionParam.findAll(value).forEach { m ->
                    val v = if (m.groups[3] != null) m.groupValues[3].replace(Regex("""\\(.)"""), "$1") else m.groupValues[2].trim()
                    if (m.groupValues[1].equals("name", true)) name = v else filename = v
                }
                key.equals("Content-Type", true) -> type = value
            }
        }
        parts += Part(name, filename, type, body.copyOfRange(headerEnd + 4, next))
        start = next + 2
    }
    return parts
}

private fun indexOf(haystack: ByteArray, needle: ByteArray, from: Int): Int {
    outer@ for (i in from..haystack.size - needle.size) {
        for (j in needle.indices) if (haystack[i + j] != needle[j]) continue@outer
        return i
    }
    return -1
}
