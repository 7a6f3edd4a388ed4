// Stub: local replacement for the app's cloud and the other hosts the code names (not the real
// service). One HTTP server on 127.0.0.1 answers, under one base URL:
//   /                 legacy API (HttpRequestService, InCloudCommunicator)        LegacyApi.kt
//   /account/         OAuth and user_account (AuthenticationApiKtor)               Accounts.kt
//   /monitor/api/     entities API and PDF generator (ApplicationApiKtor, PdfGeneratorApiKtor)
//   /spaces/, /calibration/, /files/   object storage (streams, firmwares, logos), PPG parameters,
//                     device-locator lists                                         Hosts.kt, Firmwares.kt
//   /analytics/v1/, /geo/json, /chat/, /billing/                                   Hosts.kt
// It keeps what is sent in memory (files in the data folder) and answers with what it holds.
// Start: mvn -q compile exec:java -Dexec.mainClass=stubs.server.CloudStubKt [-Dstubs.port=8085]
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/** Settings, read from system properties (`-Dstubs.port=...`). */
class StubSettings(
    /** 0 picks a free port. */
    val port: Int = System.getProperty("stubs.port", "8085").toInt(),
    /** Holds uploaded files and the data the server is given (static_data/, spaces/, geo.json, groups.json). */
    val dataDir: File = File(System.getProperty("stubs.dataDir", "target/stubs-data")),
    val tokenTtlSeconds: Long = System.getProperty("stubs.tokenTtl", "3600").toLong(),
    /** OAuth clients as `id:secret,id:secret`; the app uses `testClient` on plain-HTTP backends. */
    val oauthClients: Map<String, String> = System.getProperty("stubs.oauthClients", "testClient:testClient")
        .split(',').filter { ':' in it }.associate { it.substringBefore(':') to it.substringAfter(':') },
    /** The billing desk's number, which the overdue answer's link carries as its `phone` parameter (digits only). */
    val billingPhone: String = System.getProperty("stubs.billingPhone", "5551999990000"),
)

class Organization(val id: UUID, val name: String, val since: Long = System.currentTimeMillis()) {
    /** Amount the organization owes; shown in the overdue answer. */
    @Volatile var amountDue: Float = 0f
    /** OrgConfiguration name -> value, answered by organization/config. */
    val config: MutableMap<String, String> = ConcurrentHashMap()
}

class StaticData(val version: Int, val items: JsonArray)

class CloudStub(val settings: StubSettings = StubSettings()) : AutoCloseable {
    /**
     * Organizations whose payment is settled. Every other organization is answered as overdue;
     * only code (tests) can add to this set.
     */
    val settledOrganizations: MutableSet<UUID> = ConcurrentHashMap.newKeySet()
    val organizations: MutableMap<UUID, Organization> = ConcurrentHashMap()
    /** Telemedicine centers (id -> name), listed as "group" systems. Loaded from groups.json. */
    val telemedicineGroups: MutableMap<UUID, String> = ConcurrentHashMap()
    /** Static data by name (breeds, species, drugs, drugs_classifications, drugs_combinations, animals_species, animals_breeds). */
    val staticData: MutableMap<String, StaticData> = ConcurrentHashMap()
    /** Caller address -> ip-api style location. Loaded from geo.json. */
    val geoLocations: MutableMap<String, JsonObject> = ConcurrentHashMap()

    private val buckets = ConcurrentHashMap<String, MutableMap<String, JsonObject>>()

    /** JSON documents an organization holds in one bucket (e.g. "synchronizable/patient"), by key. */
    fun bucket(org: UUID, name: String): MutableMap<String, JsonObject> =
        buckets.getOrPut("$org/$name") { ConcurrentHashMap() }

    val accounts = Accounts(this)
    private val monitor = MonitorApi(this)
    private val legacy = LegacyApi(this)
    val hosts = Hosts(this)

    private var server: HttpServer? = null
    val port: Int get() = server?.address?.port ?: error("not started")
    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun start(): CloudStub {
        loadData()
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", settings.port), 0)
        http.executor = Executors.newFixedThreadPool(8)
        http.createContext("/") { exchange -> exchange.use { respond(it) } }
        http.start()
        server = http
        return this
    }

    override fun close() {
        server?.stop(0)
        (server?.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
        server = null
    }

    private fun loadData() {
        settings.dataDir.mkdirs()
        settings.dataDir.resolve("static_data").listFiles { f -> f.extension == "json" }?.forEach { file ->
            staticData[file.nameWithoutExtension] = StaticData(1, Json.parseToJsonElement(file.readText()) as JsonArray)
        }
        settings.dataDir.resolve("geo.json").takeIf { it.isFile }?.let { file ->
            Json.parseToJsonElement(file.readText()).jsonObject.forEach { (ip, at) -> geoLocations[ip] = at.jsonObject }
        }
        settings.dataDir.resolve("groups.json").takeIf { it.isFile }?.let { file ->
            Json.parseToJsonElement(file.readText()).jsonObject.forEach { (id, name) ->
                telemedicineGroups[UUID.fromString(id)] = name.toString().trim('"')
            }
        }
        Firmwares.ship(this)
    }

    private fun respond(exchange: HttpExchange) {
        val segments = exchange.requestURI.path.split('/').filter { it.isNotEmpty() }
        val reply = try {
            route(exchange, segments)
        } catch (e: HttpError) {
            jsonReply(buildJsonObject { put("error", true); put("message", e.message) }, e.status)
                .let { Reply(it.status, it.body, it.contentType, e.headers) }
        } catch (e: Exception) {
            textReply("server error: $e", 500)
        }
        reply.contentType?.let { exchange.responseHeaders.set("Content-Type", it) }
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.set(k, v) }
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        if (reply.body.isNotEmpty()) exchange.responseBody.write(reply.body)
    }

    private fun route(exchange: HttpExchange, s: List<String>): Reply = when (s.firstOrNull()) {
        "account" -> accounts.handle(Call(exchange, s.drop(1)))
        "monitor" -> when {
            s.getOrNull(1) == "api" && s.getOrNull(2) == "entities" -> monitor.handle(Call(exchange, s.drop(3)))
            s.getOrNull(1) == "api" && s.getOrNull(2) == "pdf" -> hosts.pdf(Call(exchange, s.drop(3)))
            else -> throw HttpError(404, "no such endpoint")
        }
        "spaces", "calibration", "files" -> hosts.storage(Call(exchange, s))
        "analytics" -> hosts.analytics(Call(exchange, s.drop(1)))
        "geo" -> hosts.geolocation(Call(exchange, s.drop(1)))
        "chat" -> hosts.chat(Call(exchange, s.drop(1)))
        "billing" -> hosts.billing(Call(exchange, s.drop(1)))
        else -> legacy.handle(Call(exchange, s))
    }

    /** The overdue state of an organization, as the legacy API and the billing page tell it. */
    fun overdue(org: Organization, origin: String): JsonObject {
        val overdue = org.id !in settledOrganizations
        val days = ((System.currentTimeMillis() - org.since) / 86_400_000L).toInt()
        return buildJsonObject {
            put("org_id", org.id.toString())
            put("is_overdue", overdue)
            put("message", if (overdue) "Payment of ${org.name} is overdue." else "Payment of ${org.name} is settled.")
            put("whatsapp_link", "$origin/billing/${org.id}?phone=${settings.billingPhone}")
            put("days_overdue", if (overdue) days else 0)
            put("ammount_overdue", if (overdue) org.amountDue else 0f)
        }
    }
}

fun main() {
    System.setProperty("java.awt.headless", "true")
    val stub = CloudStub().start()
    println("Cloud stub on ${stub.baseUrl}, data in ${stub.settings.dataDir.absolutePath}. Point the app at it with -Dbackend.url=${stub.baseUrl}")
    Thread.currentThread().join()
}
