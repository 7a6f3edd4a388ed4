// Stub: the entities API of the local cloud replacement (not the real service), the paths that
// ApplicationApiKtor calls under <monitor>/api/entities/: static data, organization, synchronizable,
// record_data, stream, database and logo. Bearer tokens from Accounts; data kept per organization.
package stubs.server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import java.security.MessageDigest
import java.util.Locale

fun JsonObject.text(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
fun JsonObject.long(key: String): Long = (this[key] as? JsonPrimitive)?.longOrNull ?: 0L
fun JsonElement?.arrayOrEmpty(): List<JsonElement> = (this as? JsonArray) ?: emptyList()

fun md5Hex(data: ByteArray): String = MessageDigest.getInstance("MD5").digest(data).joinToString("") { "%02x".format(it) }

class MonitorApi(private val stub: CloudStub) {
    private val synchronizableTypes = setOf(
        "owner", "patient", "veterinarian", "establishment", "anesthetic_record",
        "nibp_record", "ecg_record", "ecg_report",
    )
    private val recordDataTypes = setOf("nibp_result", "monitor_event", "drug_infusion")
    /** Static data name -> DbVersionType. */
    private val staticTypes = mapOf(
        "breeds" to "BREED", "species" to "SPECIES", "drugs" to "DRUG",
        "drugs_classifications" to "DRUG_CLASSIFICATION", "drugs_combinations" to "DRUG_COMBINATION",
    )

    fun handle(call: Call): Reply {
        val org = stub.accounts.member(stub.accounts.authorized(call, "Bearer"), null)
        val p = call.path
        return when (p.firstOrNull()) {
            "static_data" -> staticData(p.getOrNull(1))
            "organization" -> when (p.getOrNull(1)) {
                "get_or_register" -> jsonReply(JsonPrimitive(org.id.toString()))
                "config" -> jsonReply(JsonObject(org.config.mapValues { JsonPrimitive(it.value) }))
                else -> throw HttpError(404, "no such endpoint")
            }
            "synchronizable" -> synchronizable(org, p.getOrNull(1), p.getOrNull(2), call.json())
            "record_data" -> recordData(org, p.drop(1), call)
            "stream" -> stream(org, p.getOrNull(1), call)
            "database" -> upload(call, "databases/${org.id}/${System.currentTimeMillis()}-database.zip")
            "logo" -> {
                val part = call.parts().firstOrNull() ?: throw HttpError(400, "no file sent")
                val ext = part.filename?.substringAfterLast('.', "")?.ifEmpty { null }
                    ?: part.contentType?.substringAfter("image/")?.ifEmpty { null } ?: "png"
                upload(call, "logos/${org.id}/logo.${ext.lowercase(Locale.ROOT)}", part)
            }
            else -> throw HttpError(404, "no such endpoint")
        }
    }

    private fun staticData(name: String?): Reply = when {
        name == "db_versions" -> jsonReply(buildJsonObject {
            staticTypes.forEach { (n, type) -> stub.staticData[n]?.let { put(type, it.version) } }
        })
        name in staticTypes -> jsonReply(stub.staticData[name]?.items ?: JsonArray(emptyList()))
        else -> throw HttpError(404, "no static data named $name")
    }

    private fun saveResult(id: String?, error: String? = null): JsonObject = buildJsonObject {
        put("@type", if (error == null) "success" else "failed")
        put("entityId", str(id))
        if (error != null) put("error", buildJsonObject { put("message", error) })
    }

    private fun synchronizable(org: Organization, op: String?, type: String?, body: JsonElement): Reply {
        if (type !in synchronizableTypes) throw HttpError(404, "unknown synchronizable type $type")
        val held = stub.bucket(org.id, "synchronizable/$type")
        return when (op) {
            // Local id -> lastModified in; per id whether the server must receive or hand out the entity.
            "sync" -> {
                val local = (body as? JsonObject).orEmpty().mapValues { it.value.jsonPrimitive.longOrNull ?: 0L }
                jsonReply(buildJsonObject {
                    local.forEach { (id, modified) ->
                        val server = held[id]?.long("lastModified")
                        when {
                            server == null || server < modified -> put(id, "SEND")
                            server > modified -> put(id, "RETRIEVE")
                        }
                    }
                    held.keys.filter { it !in local }.forEach { put(it, "RETRIEVE") }
                })
            }
            "retrieve" -> {
                val ids = (body as? JsonArray)?.map { it.jsonPrimitive.content } ?: held.keys.toList()
                jsonReply(JsonArray(ids.mapNotNull { held[it] }))
            }
            "send" -> jsonReply(JsonArray(body.arrayOrEmpty().map { element ->
                val entity = element as? JsonObject
                val id = entity?.text("id")
                when {
                    entity == null || id == null -> saveResult(null, "entity without id")
                    (held[id]?.long("lastModified") ?: Long.MIN_VALUE) > entity.long("lastModified") ->
                        saveResult(id, "the server holds a newer version")
                    else -> saveResult(id).also { held[id] = entity }
                }
            }))
            else -> throw HttpError(404, "no such endpoint")
        }
    }

    private fun recordData(org: Organization, p: List<String>, call: Call): Reply {
        val held = stub.bucket(org.id, "record_data")
        fun typeOf(path: String?): String =
            path?.takeIf { it in recordDataTypes }?.uppercase(Locale.ROOT) ?: throw HttpError(404, "unknown record data type $path")
        return when (p.firstOrNull()) {
            "retrieve" -> {
                val type = typeOf(p.getOrNull(2))
                jsonReply(held["${p.getOrNull(1)}/$type"] ?: throw HttpError(404, "no $type data for record ${p.getOrNull(1)}"))
            }
            "send" -> {
                val type = typeOf(p.getOrNull(1))
                val transfer = call.json() as? JsonObject ?: throw HttpError(400, "record data transfer expected")
                val header = transfer["header"] as? JsonObject ?: throw HttpError(400, "header missing")
                if (header.text("recordDataType") != type) throw HttpError(400, "header type differs from $type")
                val recordId = header.text("recordId") ?: throw HttpError(400, "recordId missing")
                held["$recordId/$type"] = transfer
                jsonReply(saveResult(recordId))
            }
            "sync" -> {
                val local = call.json().arrayOrEmpty().map { it.jsonObject }
                val localKeys = local.map { "${it.text("recordId")}/${it.text("recordDataType")}" }.toSet()
                fun answer(recordId: String?, type: String?, action: String) =
                    buildJsonObject { put("recordId", recordId); put("type", type); put("action", action) }
                jsonReply(JsonArray(local.mapNotNull { h ->
                    val server = held["${h.text("recordId")}/${h.text("recordDataType")}"]?.get("header")?.jsonObject?.long("lastModified")
                    when {
                        server == null || server < h.long("lastModified") -> answer(h.text("recordId"), h.text("recordDataType"), "SEND")
                        server > h.long("lastModified") -> answer(h.text("recordId"), h.text("recordDataType"), "RETRIEVE")
                        else -> null
                    }
                } + held.filterKeys { it !in localKeys }.values.map {
                    val h = it.getValue("header").jsonObject
                    answer(h.text("recordId"), h.text("recordDataType"), "RETRIEVE")
                }))
            }
            else -> throw HttpError(404, "no such endpoint")
        }
    }

    private fun stream(org: Organization, op: String?, call: Call): Reply {
        val held = stub.bucket(org.id, "streams")
        fun key(h: JsonObject, type: String = "streamType") = "${h.text("recordId")}/${h.text(type)}/${h.text("streamId")}"
        return when (op) {
            // Files of one stream; each part is named after the file's path below the streams folder.
            "send_files" -> {
                val q = call.query
                val header = buildJsonObject {
                    put("recordId", q["recordId"] ?: throw HttpError(400, "recordId missing"))
                    put("streamType", q["type"] ?: throw HttpError(400, "type missing"))
                    put("streamId", q["streamId"] ?: throw HttpError(400, "streamId missing"))
                }
                val lastModified = q["lastModified"]?.toLongOrNull() ?: throw HttpError(400, "lastModified missing")
                val files = (held[key(header)]?.get("files") as? JsonObject).orEmpty().toMutableMap()
                for (part in call.parts()) {
                    val path = part.filename ?: part.name ?: throw HttpError(400, "file part without a name")
                    stub.hosts.write("spaces", "streams/$path", part.data)
                    files[path] = buildJsonObject { put("path", path); put("size", part.data.size); put("md5Sum", md5Hex(part.data)) }
                }
                val stored = JsonObject(header + mapOf(
                    "size" to JsonPrimitive(files.values.sumOf { it.jsonObject.long("size") }),
                    "lastModified" to JsonPrimitive(lastModified),
                    "serverLastModified" to JsonPrimitive(lastModified),
                    "files" to JsonObject(files),
                ))
                held[key(header)] = stored
                jsonReply(JsonObject(stored - "files"))
            }
            "sync" -> jsonReply(JsonArray(held.values.map { s ->
                buildJsonObject {
                    put("recordId", s["recordId"]!!); put("type", s["streamType"]!!); put("streamId", s["streamId"]!!)
                    put("size", s["size"]!!); put("serverLastModified", s["serverLastModified"]!!)
                }
            }))
            // SEND: which of the listed files the server lacks; RETRIEVE: the files the server holds.
            "sync_files" -> jsonReply(JsonArray(call.json().arrayOrEmpty().map { element ->
                val request = element.jsonObject
                val header = request["response"]?.jsonObject ?: throw HttpError(400, "stream header missing")
                val stored = held[key(header)]
                val storedFiles = (stored?.get("files") as? JsonObject).orEmpty()
                val send = request.text("action") == "SEND"
                buildJsonObject {
                    put("response", if (send || stored == null) header else JsonObject(header + mapOf(
                        "size" to stored.getValue("size"), "serverLastModified" to stored.getValue("serverLastModified"))))
                    put("action", request["action"] ?: JsonNull)
                    put("fileInfo", if (send) {
                        JsonArray(request["fileInfo"].arrayOrEmpty().filter {
                            val path = it.jsonObject.text("path")
                            (storedFiles[path] as? JsonObject)?.text("md5Sum") != it.jsonObject.text("md5Sum")
                        })
                    } else JsonArray(storedFiles.values.toList()))
                }
            }))
            else -> throw HttpError(404, "no such endpoint")
        }
    }

    private fun upload(call: Call, path: String, given: Part? = null): Reply {
        val part = given ?: call.parts().firstOrNull() ?: throw HttpError(400, "no file sent")
        stub.hosts.write("spaces", path, part.data)
        return jsonReply(JsonPrimitive("${call.origin}/spaces/$path"))
    }
}

private fun JsonObject?.orEmpty(): JsonObject = this ?: JsonObject(emptyMap())
