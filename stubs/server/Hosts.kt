// Stub: the smaller hosts of the local cloud replacement (not the real services): object storage
// (/spaces/: streams, firmwares, logos; /calibration/: PPG parameters; /files/: device-locator
// lists) with ETags, the PDF generator (plain stand-in renderer), analytics events, IP geolocation
// from the locations it holds, telemedicine chat rooms and the billing page of the overdue answer.
package stubs.server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.put
import java.awt.BasicStroke
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.util.Base64
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

class AnalyticsEvent(val writeKey: String, val type: String, val body: JsonObject)

class ChatRoom(val orgId: UUID) {
    val messages: MutableList<Pair<String, String>> = Collections.synchronizedList(mutableListOf())
}

class Hosts(private val stub: CloudStub) {
    val analyticsEvents: MutableList<AnalyticsEvent> = Collections.synchronizedList(mutableListOf())
    /** Room path (as the legacy API hands it out in chat_room) -> room. */
    val chatRooms: MutableMap<String, ChatRoom> = ConcurrentHashMap()

    private fun file(host: String, path: String): File {
        val root = stub.settings.dataDir.resolve(host).canonicalFile
        val file = root.resolve(path).canonicalFile
        if (!file.toPath().startsWith(root.toPath()) || file == root) throw HttpError(400, "path outside of $host: $path")
        return file
    }

    fun write(host: String, path: String, data: ByteArray) {
        file(host, path).apply { parentFile.mkdirs() }.writeBytes(data)
    }

    /** GET and HEAD of stored objects, with an MD5 ETag that If-None-Match is compared with. */
    fun storage(call: Call): Reply {
        if (call.method != "GET" && call.method != "HEAD") throw HttpError(405, "read-only storage")
        val file = file(call.path.first(), call.rest(1))
        if (!file.isFile) throw HttpError(404, "no object ${call.rest(0)}")
        val data = file.readBytes()
        val etag = "\"${md5Hex(data)}\""
        val type = if (file.extension == "json") "application/json" else "application/octet-stream"
        // If-None-Match is matched only as one exact quoted ETag. HTTP also lets it carry a list
        // of tags or *, but here those never give 304 and the full object is sent.
        if (call.header("If-None-Match") == etag) return Reply(304, headers = mapOf("ETag" to etag))
        return if (call.method == "HEAD") Reply(200, contentType = type, headers = mapOf("ETag" to etag, "Content-Length" to data.size.toString()))
        else Reply(200, data, type, mapOf("ETag" to etag))
    }

    /** Segment-style events (batch, group, identify, page, screen, track), Basic auth with the write key as user. */
    fun analytics(call: Call): Reply {
        val kind = call.path.getOrNull(1)
        if (call.path.firstOrNull() != "v1" || call.method != "POST" || kind !in setOf("batch", "group", "identify", "page", "screen", "track")) {
            throw HttpError(404, "no such endpoint")
        }
        // The write key is taken only from the Basic Authorization header. Segment's HTTP API also
        // accepts a writeKey field in the JSON body, but this stub answers such a request with
        // 401.
        val writeKey = call.header("Authorization")?.takeIf { it.startsWith("Basic ", true) }
            ?.let { runCatching { Base64.getDecoder().decode(it.substring(6).trim()).decodeToString() }.getOrNull() }
            ?.substringBefore(':')?.takeIf { it.isNotBlank() }
            ?: throw HttpError(401, "write key required", mapOf("WWW-Authenticate" to "Basic realm=\"analytics\""))
        val body = call.json() as? JsonObject ?: throw HttpError(400, "JSON object expected")
        val events = if (kind == "batch") body["batch"].arrayOrEmpty().map { it as? JsonObject ?: throw HttpError(400, "event object expected") }
        else listOf(body)
        events.forEach { if (it.text("userId") == null && it.text("anonymousId") == null) throw HttpError(400, "userId or anonymousId required") }
        events.forEach { analyticsEvents += AnalyticsEvent(writeKey, if (kind == "batch") it.text("type") ?: "track" else kind!!, it) }
        return jsonReply(buildJsonObject { put("success", true) })
    }

    /** ip-api style answer for the caller's address, from the locations the server holds. */
    fun geolocation(call: Call): Reply {
        if (call.path != listOf("json")) throw HttpError(404, "no such endpoint")
        val address: InetAddress = call.exchange.remoteAddress.address
        val ip = address.hostAddress
        val held = stub.geoLocations[ip]
        val answer = held?.let { JsonObject(it + mapOf("status" to JsonPrimitive("success"), "query" to JsonPrimitive(ip))) }
            ?: buildJsonObject {
                put("status", "fail")
                // A public address with no held location fails here with "no location held",
                // whereas ip-api looks up any public address; only addresses listed in geo.json
                // get a success answer.
                put("message", if (address.isLoopbackAddress || address.isSiteLocalAddress || address.isLinkLocalAddress) "private range" else "no location held")
                put("query", ip)
            }
        val fields = call.query["fields"]?.split(',')?.toSet()
        return jsonReply(if (fields == null) answer else JsonObject(answer.filterKeys { it in fields || it == "status" }))
    }

    /** Plain renderer: the report's fields as text in a PDF, or its numbers as a line in a PNG chart. */
    fun pdf(call: Call): Reply {
        val kind = call.path.singleOrNull()
        if (call.method != "POST" || kind !in setOf("generate_pdf", "generate_nibp_pdf", "generate_chart")) throw HttpError(404, "no such endpoint")
        val id = call.header("id")?.let { runCatching { UUID.fromString(it) }.getOrNull() } ?: throw HttpError(400, "id header missing")
        val data = call.json()
        if (kind == "generate_chart") {
            val width = (call.header("width")?.toDoubleOrNull() ?: 800.0).toInt().coerceIn(16, 4096)
            return Reply(200, chart(numbers(data), width, width / 2), "image/png")
        }
        val title = if (kind == "generate_nibp_pdf") "NIBP report" else "Anesthetic report"
        val lines = listOf(title, "Record $id", "Time zone ${call.header("timezone").orEmpty()}", "") + flatten("", data)
        return Reply(200, pdfOf(lines.take(5000)), "application/pdf")
    }

    /** Room page for a holder of a token of the room's organization; POST adds a message. */
    fun chat(call: Call): Reply {
        val roomPath = "chat/" + call.rest(0) + "/"
        val room = chatRooms[roomPath] ?: throw HttpError(404, "no chat room $roomPath")
        val token = call.query["token"]
        val account = stub.accounts.byQueryToken(token)
        stub.accounts.member(account, room.orgId)
        if (call.method == "POST") {
            call.form()["message"]?.takeIf { it.isNotBlank() }?.let { room.messages += "${account.firstName} ${account.lastName}".trim() to it }
            return Reply(303, headers = mapOf("Location" to "${call.origin}/$roomPath?token=$token"))
        }
        fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        val items = synchronized(room.messages) { room.messages.joinToString("") { (who, text) -> "<p><b>${esc(who)}</b>: ${esc(text)}</p>" } }
        return textReply(
            "<!DOCTYPE html><html><body>$items<form method=\"post\"><input name=\"message\"><button>Send</button></form></body></html>",
            type = "text/html; charset=utf-8",
        )
    }

    fun billing(call: Call): Reply {
        val org = call.path.singleOrNull()?.let { runCatching { UUID.fromString(it) }.getOrNull() }?.let { stub.organizations[it] }
            ?: throw HttpError(404, "no such organization")
        val state = stub.overdue(org, call.origin)
        return textReply("${state.text("message")} Days overdue: ${state.text("days_overdue")}. Amount: ${state.text("ammount_overdue")}.")
    }

    private fun flatten(prefix: String, e: JsonElement?): List<String> = when (e) {
        is JsonObject -> e.flatMap { (k, v) -> flatten(if (prefix.isEmpty()) k else "$prefix.$k", v) }
        is JsonArray -> if (e.all { it is JsonPrimitive }) listOf("$prefix: ${e.joinToString(", ") { (it as JsonPrimitive).content }}".take(110))
        else e.flatMapIndexed { i, v -> flatten("$prefix[$i]", v) }
        is JsonPrimitive -> listOf("$prefix: ${e.content}".take(110))
        else -> emptyList()
    }

    private fun numbers(e: JsonElement?): List<Double> = when (e) {
        is JsonObject -> e.values.flatMap { numbers(it) }
        is JsonArray -> e.flatMap { numbers(it) }
        is JsonPrimitive -> if (e.isString) emptyList() else listOfNotNull(e.doubleOrNull)
        else -> emptyList()
    }

    private fun chart(values: List<Double>, width: Int, height: Int): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, width, height)
        if (values.size > 1) {
            val min = values.min()
            val span = (values.max() - min).takeIf { it > 0 } ?: 1.0
            val xs = IntArray(values.size) { (it * (width - 1).toDouble() / (values.size - 1)).toInt() }
            val ys = IntArray(values.size) { (height - 1 - (values[it] - min) / span * (height - 1)).toInt() }
            g.color = Color.BLACK
            g.stroke = BasicStroke(1.5f)
            g.drawPolyline(xs, ys, values.size)
        }
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** A PDF with Helvetica text, 60 lines a page. */
    private fun pdfOf(lines: List<String>): ByteArray {
        val pages = lines.chunked(60).ifEmpty { listOf(emptyList()) }
        val objects = mutableListOf<String>()
        objects += "<< /Type /Catalog /Pages 2 0 R >>"
        objects += "<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${4 + 2 * it} 0 R" }}] /Count ${pages.size} >>"
        objects += "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        pages.forEachIndexed { i, page ->
            val text = page.joinToString("") { line ->
                val safe = line.map { if (it.code in 32..126) it else '?' }.joinToString("")
                    .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                "($safe) Tj T* "
            }
            val content = "BT /F1 10 Tf 12 TL 40 800 Td $text ET"
            objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents ${5 + 2 * i} 0 R >>"
            objects += "<< /Length ${content.length} >>\nstream\n$content\nendstream"
        }
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body ->
            out.length.also { out.append("${i + 1} 0 obj\n$body\nendobj\n") }
        }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }
}
