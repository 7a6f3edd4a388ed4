// Stub: the legacy API of the local cloud replacement (not the real service), the paths that
// InCloudCommunicator calls through HttpRequestService: api-token-auth, user info, systems and
// telemedicine groups, the overdue state of each organization of the account, static data,
// entity/device/sampling synchronization and reports. Tokens come as `Authorization: Token <t>`,
// the organization as `X-Clinic`.
package stubs.server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.util.UUID

class LegacyApi(private val stub: CloudStub) {
    /** Entity kinds by path, with the field that is their key. */
    private val kinds = mapOf(
        "establishments" to "uuid", "owners" to "uuid", "animals" to "uuid", "veterinarians" to "uuid",
        "exams" to "uuid", "reports" to "uuid", "devices" to "mac_address",
    )
    /** Fields that another entity of the same organization may not repeat, with the error_code of the 409 answer. */
    private val unique = mapOf("establishments" to ("identification" to 1), "veterinarians" to ("email" to 2))

    fun handle(call: Call): Reply {
        val p = call.path
        if (p == listOf("api-token-auth") && call.method == "POST") return tokenAuth(call)
        if (p.firstOrNull() != "api") throw HttpError(404, "no such endpoint")
        val route = p.drop(1)
        return when {
            route.take(2) == listOf("veterinarians", "check") && route.size == 3 ->
                jsonReply(buildJsonObject { put("exists", stub.accounts.find(route[2]) != null) })
            route == listOf("v1", "animals", "species") -> jsonReply(stub.staticData["animals_species"]?.items ?: JsonArray(emptyList()))
            route == listOf("v1", "animals", "breeds") -> jsonReply(stub.staticData["animals_breeds"]?.items ?: JsonArray(emptyList()))
            route == listOf("v1", "static_data_version") -> jsonReply(buildJsonArray {
                mapOf("animals_species" to "SPECIES", "animals_breeds" to "BREED").forEach { (name, type) ->
                    stub.staticData[name]?.let { add(buildJsonObject { put("data_type", type); put("data_version", it.version) }) }
                }
            })
            else -> authorized(call, route)
        }
    }

    private fun tokenAuth(call: Call): Reply {
        val body = call.json() as? JsonObject ?: throw HttpError(400, "username and password expected")
        val account = stub.accounts.login(body.text("username").orEmpty(), body.text("password").orEmpty())
            ?: return jsonReply(buildJsonObject {
                put("non_field_errors", buildJsonArray { add(JsonPrimitive("Unable to log in with provided credentials.")) })
            }, 400)
        return jsonReply(buildJsonObject { put("token", stub.accounts.issueToken(account, null)) })
    }

    private fun authorized(call: Call, route: List<String>): Reply {
        val account = stub.accounts.authorized(call, "Token")
        val clinic = call.header("X-Clinic")?.let { runCatching { UUID.fromString(it) }.getOrNull() ?: throw HttpError(400, "bad X-Clinic") }
        val org = stub.accounts.member(account, clinic)
        return when {
            route == listOf("v1", "users", "me") ->
                jsonReply(stub.bucket(org.id, "legacy/veterinarians")[account.id.toString()] ?: stub.accounts.userJson(account))
            route == listOf("users", "systems") -> jsonReply(buildJsonArray {
                account.organizations.mapNotNull { stub.organizations[it] }.forEach { o ->
                    add(buildJsonObject { put("uuid", o.id.toString()); put("name", o.name); put("type", "organization"); put("is_didactic", false) })
                }
                stub.telemedicineGroups.forEach { (id, name) -> add(buildJsonObject { put("uuid", id.toString()); put("name", name); put("type", "group") }) }
            })
            route == listOf("v1", "organizations", "groups") -> {
                call.query["organization"]?.let { stub.accounts.member(account, runCatching { UUID.fromString(it) }.getOrNull()) }
                jsonReply(JsonArray(stub.telemedicineGroups.map { (id, name) -> buildJsonObject { put("uuid", id.toString()); put("name", name) } }))
            }
            route == listOf("organizations", "overdue") ->
                jsonReply(JsonArray(account.organizations.mapNotNull { stub.organizations[it] }.map { stub.overdue(it, call.origin) }))
            route.size == 4 && route[0] == "v1" && route[1] == "samplings" && route[3] == "sync" -> samplingsOf(org, route[2])
            route.size == 5 && route[0] == "v1" && route[1] == "samplings" -> sampling(org, route[2], route[3], route[4], call)
            route.size == 3 && route[0] == "v1" && route[1] in kinds && route[2] == "sync" -> sync(org, route[1], call.json())
            route.size == 3 && route[0] == "v1" && route[1] in kinds && route[2] == "send" -> send(org, route[1], call.json())
            route.size == 4 && route[0] == "v1" && route[1] in kinds && route[3] == "retrieve" ->
                jsonReply(stub.bucket(org.id, "legacy/${route[1]}")[route[2]] ?: throw HttpError(404, "no ${route[1]} ${route[2]}"))
            else -> throw HttpError(404, "no such endpoint")
        }
    }

    /** Per listed key, "send" when the server lacks it or holds an older one, "retrieve" when it holds a newer one or one not listed. */
    private fun sync(org: Organization, kind: String, body: JsonElement): Reply {
        val key = kinds.getValue(kind)
        val held = stub.bucket(org.id, "legacy/$kind")
        val devices = kind == "devices"
        val local = body.arrayOrEmpty().mapNotNull { it as? JsonObject }
        fun answer(id: String, action: String) = buildJsonObject { put(key, id); put("action", action) }
        val answers = local.mapNotNull { entry ->
            val id = entry.text(key) ?: return@mapNotNull null
            val server = held[id]?.let { (if (devices) stub.bucket(org.id, "legacy/devices/times")[id] else it)?.long("timestamp") }
            if (devices) stub.bucket(org.id, "legacy/devices/reported")[id] = entry
            when {
                server == null || server < entry.long("timestamp") -> answer(id, "send")
                server > entry.long("timestamp") -> answer(id, "retrieve")
                else -> null
            }
        }
        val listed = local.mapNotNull { it.text(key) }.toSet()
        return jsonReply(JsonArray(answers + held.keys.filter { it !in listed }.map { answer(it, "retrieve") }))
    }

    private fun send(org: Organization, kind: String, body: JsonElement): Reply {
        val entity = body as? JsonObject ?: throw HttpError(400, "entity object expected")
        val key = kinds.getValue(kind)
        val id = entity.text(key) ?: throw HttpError(400, "$key missing")
        val held = stub.bucket(org.id, "legacy/$kind")
        unique[kind]?.let { (field, code) ->
            val value = entity.text(field)?.takeIf { it.isNotBlank() }
            if (value != null && held.values.any { it.text(field) == value && it.text(key) != id }) {
                return jsonReply(buildJsonObject { put("error", true); put("error_code", code); put("message", "$field already registered") }, 409)
            }
        }
        // Devices carry no timestamp of their own: they keep the one their last sync reported.
        if (kind == "devices") stub.bucket(org.id, "legacy/devices/times")[id] = buildJsonObject {
            put("timestamp", stub.bucket(org.id, "legacy/devices/reported")[id]?.long("timestamp") ?: (System.currentTimeMillis() / 1000))
        }
        held[id] = if (kind == "exams") withChatRooms(org, id, entity) else entity
        return jsonReply(buildJsonObject { put(key, id) })
    }

    /** A requested remote report gets the chat room of its exam and telemedicine group. */
    private fun withChatRooms(org: Organization, examId: String, exam: JsonObject): JsonObject {
        val reports = exam["remote_report_list"] as? JsonArray ?: return exam
        return JsonObject(exam + ("remote_report_list" to JsonArray(reports.map { r ->
            val report = r as? JsonObject ?: return@map r
            val group = report.text("group_id")
            if (report.text("chat_room") != null || group == null) return@map report
            val room = "chat/$examId/$group/"
            stub.hosts.chatRooms.getOrPut(room) { ChatRoom(org.id) }
            JsonObject(report + ("chat_room" to JsonPrimitive(room)))
        })))
    }

    private fun sampling(org: Organization, waveformId: String, lead: String, op: String, call: Call): Reply {
        val held = stub.bucket(org.id, "legacy/samplings")
        return when (op) {
            "send" -> {
                val body = call.json() as? JsonObject ?: throw HttpError(400, "sampling object expected")
                held["$waveformId/$lead"] = body
                jsonReply(buildJsonObject { put("uuid", waveformId); put("lead", lead) })
            }
            "retrieve" -> jsonReply(held["$waveformId/$lead"] ?: throw HttpError(404, "no sampling $waveformId/$lead"))
            else -> throw HttpError(404, "no such endpoint")
        }
    }

    /** Waveform id -> leads held, for the waveforms of a stored exam; none for an exam not held yet. */
    private fun samplingsOf(org: Organization, examId: String): Reply {
        val exam = stub.bucket(org.id, "legacy/exams")[examId] ?: return jsonReply(JsonObject(emptyMap()))
        val held = stub.bucket(org.id, "legacy/samplings").keys
        return jsonReply(buildJsonObject {
            (exam["waveforms"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonObject)?.text("uuid") }.forEach { wf ->
                put(wf, JsonArray(held.filter { it.startsWith("$wf/") }.map { JsonPrimitive(it.substringAfter('/')) }))
            }
        })
    }
}
