// Stub: accounts, passwords and tokens of the local cloud replacement (not the real sign-in
// service). Serves the OAuth authorization-code flow (/account/oauth/authorize, /account/oauth/token)
// and /account/api/user_account/*, and checks the tokens that the other APIs receive.
package stubs.server

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class Account(
    val id: UUID,
    val email: String,
    private val salt: ByteArray,
    private val hash: ByteArray,
    val firstName: String,
    val lastName: String,
    val document: String,
    val phoneNumber: String,
    val orgId: UUID,
) {
    val since: Long = System.currentTimeMillis()
    /** Every organization the account is a member of: its own ([orgId]) and those it joined. */
    val organizations: MutableSet<UUID> = ConcurrentHashMap.newKeySet<UUID>().apply { add(orgId) }
    fun checks(password: String) = MessageDigest.isEqual(hash, hashPassword(password, salt))
}

private fun hashPassword(password: String, salt: ByteArray): ByteArray =
    SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        .generateSecret(PBEKeySpec(password.toCharArray(), salt, 10_000, 256)).encoded

class Accounts(private val stub: CloudStub) {
    private val byEmail = ConcurrentHashMap<String, Account>()
    private val byId = ConcurrentHashMap<UUID, Account>()
    private class Grant(val accountId: UUID, val clientId: String, val expiresAt: Long)
    private val codes = ConcurrentHashMap<String, Grant>()
    /** A null expiry is a legacy API token, which lasts until the server stops. */
    private class Token(val accountId: UUID, val expiresAt: Long?)
    private val tokens = ConcurrentHashMap<String, Token>()
    private val random = SecureRandom()

    fun find(email: String): Account? = byEmail[email.trim().lowercase()]
    fun find(id: UUID): Account? = byId[id]

    /** Creates the account and its organization; null when the email is taken. */
    @Synchronized
    fun register(email: String, password: String, firstName: String, lastName: String, document: String, phone: String): Account? {
        if (find(email) != null) return null
        val org = Organization(UUID.randomUUID(), "$firstName $lastName".trim().ifEmpty { email })
        stub.organizations[org.id] = org
        val salt = ByteArray(16).also { random.nextBytes(it) }
        val account = Account(UUID.randomUUID(), email.trim(), salt, hashPassword(password, salt), firstName, lastName, document, phone, org.id)
        byEmail[email.trim().lowercase()] = account
        byId[account.id] = account
        return account
    }

    /** Creates another organization with the account as a member. */
    fun join(account: Account, name: String): Organization {
        val org = Organization(UUID.randomUUID(), name)
        stub.organizations[org.id] = org
        account.organizations += org.id
        return org
    }

    fun login(email: String, password: String): Account? = find(email)?.takeIf { it.checks(password) }

    fun issueToken(account: Account, ttlSeconds: Long?): String {
        val token = newSecret()
        tokens[token] = Token(account.id, ttlSeconds?.let { System.currentTimeMillis() + it * 1000 })
        return token
    }

    private fun byToken(token: String): Account? {
        val t = tokens[token] ?: return null
        if (t.expiresAt != null && t.expiresAt < System.currentTimeMillis()) {
            tokens.remove(token)
            return null
        }
        return byId[t.accountId]
    }

    /** The account of an `Authorization: <scheme> <token>` header, else 401. */
    fun authorized(call: Call, scheme: String): Account {
        val header = call.header("Authorization").orEmpty()
        val token = header.substringAfter(' ', "").trim().takeIf { header.startsWith("$scheme ", ignoreCase = true) }
        return token?.let { byToken(it) }
            ?: throw HttpError(401, "invalid or expired token", mapOf("WWW-Authenticate" to "$scheme realm=\"cloud\""))
    }

    /** Same as [authorized] for a token given as a query parameter (chat pages). */
    fun byQueryToken(token: String?): Account = token?.let { byToken(it) } ?: throw HttpError(401, "invalid or expired token")

    private fun newSecret(): String = ByteArray(24).also { random.nextBytes(it) }
        .let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }

    private fun basic(call: Call): Pair<String, String>? {
        val header = call.header("Authorization") ?: return null
        if (!header.startsWith("Basic ", ignoreCase = true)) return null
        val decoded = runCatching { Base64.getDecoder().decode(header.substring(6).trim()).decodeToString() }.getOrNull() ?: return null
        return decoded.substringBefore(':') to decoded.substringAfter(':', "")
    }

    fun handle(call: Call): Reply = when (call.path.joinToString("/") to call.method) {
        "oauth/authorize" to "GET" -> authorize(call)
        "oauth/token" to "POST" -> token(call)
        "api/user_account/check_email" to "GET" -> status(if (find(call.query["email"].orEmpty()) != null) 0 else 2)
        "api/user_account/resend_veritication_token" to "POST" ->
            status(if (find(call.query["email"].orEmpty()) != null) 0 else 2)
        "api/user_account/info" to "GET" -> info(authorized(call, "Bearer"))
        "api/user_account/register" to "POST" -> register(call.form())
        else -> throw HttpError(404, "no such endpoint")
    }

    /** Codes of check_email: 0 registered (accounts are active once registered), 2 not found. */
    private fun status(code: Int) = jsonReply(buildJsonObject {
        put("code", code)
        put("message", if (code == 0) "account registered" else "account not found")
    })

    private fun authorize(call: Call): Reply {
        if (call.query["response_type"] != "code") throw HttpError(400, "unsupported response_type")
        val clientId = call.query["client_id"]
        if (clientId == null || clientId !in stub.settings.oauthClients) throw HttpError(400, "unknown client_id")
        val (email, password) = basic(call) ?: throw HttpError(401, "credentials required", mapOf("WWW-Authenticate" to "Basic realm=\"account\""))
        val account = login(email, password) ?: throw HttpError(401, "wrong email or password", mapOf("WWW-Authenticate" to "Basic realm=\"account\""))
        val code = newSecret()
        codes[code] = Grant(account.id, clientId, System.currentTimeMillis() + 10 * 60_000)
        // In this stub the redirect always goes to the fixed /account/oauth/callback path and
        // carries only the code. Any redirect_uri or state parameter of the request is never read.
        // In the OAuth authorization-code flow, the server instead redirects to the client's
        // redirect_uri and passes back the state value it was given, unchanged.
        return Reply(302, headers = mapOf("Location" to "${call.origin}/account/oauth/callback?code=$code"))
    }

    private fun token(call: Call): Reply {
        val (clientId, secret) = basic(call) ?: throw HttpError(401, "invalid_client")
        if (stub.settings.oauthClients[clientId] != secret) throw HttpError(401, "invalid_client")
        val form = call.form()
        if (form["grant_type"] != "authorization_code") throw HttpError(400, "unsupported_grant_type")
        val grant = form["code"]?.let { codes.remove(it) }
        if (grant == null || grant.clientId != clientId || grant.expiresAt < System.currentTimeMillis()) throw HttpError(400, "invalid_grant")
        val account = byId.getValue(grant.accountId)
        return jsonReply(buildJsonObject {
            put("access_token", issueToken(account, stub.settings.tokenTtlSeconds))
            put("token_type", "Bearer")
            put("expires_in", stub.settings.tokenTtlSeconds)
            put("scope", "")
            put("accountId", account.id.toString())
        })
    }

    private fun info(account: Account): Reply = jsonReply(buildJsonObject {
        put("id", account.id.toString())
        put("firstName", account.firstName)
        put("lastName", account.lastName)
        put("document", account.document)
        put("phoneNumber", account.phoneNumber)
    })

    private fun register(form: Map<String, String>): Reply {
        val email = form["userName"].orEmpty()
        val password = form["password"].orEmpty()
        fun answer(code: Int, message: String, status: Int): Reply =
            jsonReply(buildJsonObject { put("message", message); put("code", code) }, status)
        if (!email.contains('@') || password.isEmpty()) return answer(3, "an email and a password are required", 400)
        register(email, password, form["firstName"].orEmpty(), form["lastName"].orEmpty(), form["document"].orEmpty(), form["phoneNumber"].orEmpty())
            ?: return answer(1, "email already registered", 409)
        return answer(0, "account registered", 200)
    }

    /** The organization [org] if the account is a member of it (its own without [org]); else 403. */
    fun member(account: Account, org: UUID?): Organization {
        if (org != null && org !in account.organizations) throw HttpError(403, "not a member of organization $org")
        return stub.organizations.getValue(org ?: account.orgId)
    }

    fun userJson(account: Account): JsonObject = buildJsonObject {
        put("uuid", account.id.toString())
        put("timestamp", account.since / 1000)
        put("deleted", false)
        put("name", "${account.firstName} ${account.lastName}".trim())
        put("email", account.email)
        put("phone", account.phoneNumber)
    }
}
