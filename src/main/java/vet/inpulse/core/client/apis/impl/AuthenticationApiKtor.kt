/*
 * Wraps an authentication server's HTTP endpoints behind AuthenticationApi using a Ktor client.
 * Login takes two requests. getCode sends the user's credentials as Basic auth to oauth/authorize
 * and reads the code from the redirect's Location header, then getAccessToken exchanges that code
 * for a token at oauth/token. getUserInfo sends that AuthToken back in its Authorization header.
 * Each public call maps a non-success status to ApiResult.Failed carrying the response, and an
 * exception while decoding the body to Failed with a null response and the error.
 */
package vet.inpulse.core.client.apis.impl

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.Parameters
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.util.encodeBase64
import vet.inpulse.core.client.apis.ApiResult
import vet.inpulse.core.client.apis.AuthServerResponse
import vet.inpulse.core.client.apis.AuthToken
import vet.inpulse.core.client.apis.AuthenticationApi
import vet.inpulse.core.client.apis.CheckEmailResponse
import vet.inpulse.core.models.cloud.AuthRegisterResponse
import vet.inpulse.core.models.cloud.AuthUserInfo

internal class AuthenticationApiKtor(
    client: HttpClient,
    private val config: AuthenticationApiConfig
) : AuthenticationApi {

    /**
     * User-account endpoints are joined onto this path, while the OAuth endpoints are joined
     * directly onto config.baseUrl.
     */
    private val apiUrl: Url = config.baseUrl / "api/user_account"

    val client: HttpClient = client.config {
        // The authorization code is read from the Location header of the redirect
        followRedirects = false
        // JSON content negotiation is what lets body<T>() decode responses into the result types
        // below.
        install(ContentNegotiation) { kotlinxSerializationJson() }
        installDefaultPlugins(config.log, HttpClientConfig::class.simpleName)
    }

    override suspend fun checkEmail(email: String): ApiResult<CheckEmailResponse> {
        val response = client.get(apiUrl / "check_email") {
            url {
                parameters.append("email", email)
            }
        }

        // Decoding happens in two stages: the raw AuthServerResponse is read first, then
        // converted, and a failure at either stage becomes Failed.
        val result: ApiResult<AuthServerResponse> = try {
            if (!response.status.isSuccess()) {
                ApiResult.Failed(response)
            } else {
                ApiResult.Success(response.body<AuthServerResponse>())
            }
        } catch (e: Exception) {
            ApiResult.Failed(null, e)
        }

        // Failed is rebuilt rather than returned because its type parameter must change from
        // AuthServerResponse to CheckEmailResponse.
        return when (result) {
            is ApiResult.Success -> try {
                // fromResponse may throw on a body it rejects; catching it turns that into
                // Failed(null, e) instead of an exception leaving checkEmail.
                ApiResult.Success(CheckEmailResponse.fromResponse(result.value))
            } catch (e: Exception) {
                ApiResult.Failed(null, e)
            }
            is ApiResult.Failed -> ApiResult.Failed(result.response, result.error)
        }
    }

    override suspend fun getAccessToken(
        email: String, password: String
    ): ApiResult<AuthToken> {
        // When getCode fails, its response and error are passed straight back and no token request
        // is sent.
        val code = when (val codeResult = getCode(email, password)) {
            is ApiResult.Success -> codeResult.value
            is ApiResult.Failed -> return ApiResult.Failed(codeResult.response, codeResult.error)
        }

        val response = client.post(config.baseUrl / "oauth/token") {
            contentType(ContentType.Application.FormUrlEncoded)
            // Here Basic auth carries the OAuth client id and secret, whereas getCode uses the
            // user's email and password.
            header(HttpHeaders.Authorization, generateBasicAuthString(config.oauthClientId, config.oauthClientSecret))
            setBody(FormDataContent(Parameters.build {
                append("code", code)
                append("grant_type", "authorization_code")
            }))
        }

        return try {
            if (!response.status.isSuccess()) {
                ApiResult.Failed(response)
            } else {
                ApiResult.Success(response.body<AuthToken>())
            }
        } catch (e: Exception) {
            ApiResult.Failed(null, e)
        }
    }

    override suspend fun getUserInfo(token: AuthToken): ApiResult<AuthUserInfo> {
        val response = client.get(apiUrl / "info") {
            // The header is built as "<token_type> <access_token>", so a token of type Bearer with
            // access_token abc sends "Bearer abc".
            header(HttpHeaders.Authorization, "${token.token_type} ${token.access_token}")
        }

        return try {
            if (!response.status.isSuccess()) {
                ApiResult.Failed(response)
            } else {
                ApiResult.Success(response.body<AuthUserInfo>())
            }
        } catch (e: Exception) {
            ApiResult.Failed(null, e)
        }
    }

    override suspend fun register(
        userName: String,
        password: String,
        firstName: String,
        lastName: String,
        document: String,
        phoneNumber: String,
    ): ApiResult<AuthRegisterResponse> {
        // All six fields go in a form-encoded body rather than the query string.
        val response = client.post(apiUrl / "register") {
            contentType(ContentType.Application.FormUrlEncoded)
            setBody(FormDataContent(Parameters.build {
                append("userName", userName)
                append("password", password)
                append("firstName", firstName)
                append("lastName", lastName)
                append("document", document)
                append("phoneNumber", phoneNumber)
            }))
        }

        return try {
            if (!response.status.isSuccess()) {
                ApiResult.Failed(response)
            } else {
                ApiResult.Success(response.body<AuthRegisterResponse>())
            }
        } catch (e: Exception) {
            ApiResult.Failed(null, e)
        }
    }

    override suspend fun resendToken(email: String): ApiResult<AuthServerResponse> {
        // Although this is a POST, the email travels as a query parameter and no body is set.
        val response = client.post(apiUrl / "resend_veritication_token") {
            url {
                parameters.append("email", email)
            }
        }

        return try {
            if (!response.status.isSuccess()) {
                ApiResult.Failed(response)
            } else {
                ApiResult.Success(response.body<AuthServerResponse>())
            }
        } catch (e: Exception) {
            ApiResult.Failed(null, e)
        }
    }

    private suspend fun getCode(email: String, password: String): ApiResult<String> {
        val response = client.get(config.baseUrl / "oauth/authorize") {
            url {
                parameters.append("response_type", "code")
                parameters.append("client_id", config.oauthClientId)
            }
            header(HttpHeaders.Authorization, generateBasicAuthString(email, password))
        }

        // Only statuses above 400 stop here, so a 400 or a 3xx falls through to the Location
        // check. Because redirects are not followed, the 3xx redirect response itself arrives at
        // this line.
        if (response.status.value > 400) return ApiResult.Failed(response)

        val redirect = response.headers[HttpHeaders.Location]
            ?: return ApiResult.Failed(response, error = IllegalStateException("Location header not found"))

        // A Location of ".../callback?code=xyz" yields "xyz". A missing header or missing code
        // parameter returns Failed with the response and an IllegalStateException.
        val code = Url(redirect).parameters["code"]
            ?: return ApiResult.Failed(response, error = IllegalStateException("code parameter not found on $redirect"))

        return ApiResult.Success(code)
    }

    private fun generateBasicAuthString(user: String, pw: String): String {
        val userpass = "$user:$pw"
        // The credentials are joined with a colon and then Base64-encoded, so user "a" with pw "b"
        // becomes "a:b", then "YTpi", giving "Basic YTpi".
        val base64encodedBytes = userpass.encodeToByteArray().encodeBase64()
        return "Basic $base64encodedBytes"
    }
}
