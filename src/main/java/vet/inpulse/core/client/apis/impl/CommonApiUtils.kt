/*
 * Shared helpers for the Ktor HTTP clients. They turn a response into an ApiResult, build URLs by
 * appending path segments, install the charset and optional logging plugins, and set up JSON for
 * both kotlinx (Ktor content negotiation) and Jackson. Clients call installDefaultPlugins and
 * kotlinxSerializationJson inside their client config block, then build request URLs with div and
 * toUrlPath.
 */
package vet.inpulse.core.client.apis.impl

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpPlainText
import io.ktor.client.plugins.compression.ContentEncoding
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.statement.HttpResponse
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.appendPathSegments
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.serializersModuleOf
import vet.inpulse.core.client.apis.ApiResult
import vet.inpulse.core.client.shared.utils.apiLogModule
import vet.inpulse.core.models.model.RecordDataType
import vet.inpulse.core.models.model.SynchronizableType
import vet.inpulse.core.models.utils.UuidAsStringSerialzer
import java.util.Locale
import java.util.UUID

/**
 * A non-2xx status becomes Failed holding the response. An exception while decoding a 2xx body
 * becomes Failed with a null response plus the exception. Reified so body<T>() can pick the
 * deserializer at each call site.
 */
public suspend inline fun <reified T: Any> HttpResponse.tryToDeserializeBody(): ApiResult<T> {
  return try {
    if (status.isSuccess()) {
      ApiResult.Success(body<T>())
    } else {

      ApiResult.Failed(this)
    }
  } catch (e: Exception) {
    ApiResult.Failed(null, e)
  }
}

public fun ObjectMapper.withDefaultConfiguration(): ObjectMapper {
  // Unknown JSON properties are skipped, and unrecognized enum names map to the enum's
  // default-marked constant instead of throwing.
  return registerKotlinModule()
    .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
    .enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE)
}

/**
 * Locale.ROOT keeps the lowercasing independent of the device locale, so a constant FOO_BAR always
 * yields "foo_bar".
 */
public fun RecordDataType.toUrlPath(): String {
return this.name.lowercase(Locale.ROOT)
}

public fun SynchronizableType.toUrlPath(): String {
  return this.name.lowercase(Locale.ROOT)
}

/**
 * Lets callers write baseUrl / "json". It returns a new Url with s appended as a path segment and
 * leaves the receiver unchanged.
 */
public operator fun Url.div(s: String): Url =
  URLBuilder(this)
    .appendPathSegments(s)
    .build()

public fun HttpClientConfig<*>.installDefaultPlugins(shouldLog: Boolean = false, tag: String? = null) {
  install(HttpPlainText) {
    this.register(Charsets.UTF_8)
  }
  // Logging is opt-in. When it is on, LogLevel.ALL below logs headers and bodies too.
  if(shouldLog) {
    install(Logging) {
      this.logger = object: Logger {
        // Created once per Logger object. A null tag falls back to a fixed logger name.
        val apiLogger = apiLogModule.getLogger(tag ?: "")
        override fun log(message: String) { apiLogger.d { message }}
      }
      this.level = LogLevel.ALL
    }
  }
  ContentEncoding()
}

/**
 * extraConfigs runs last inside the builder, so a caller can override any default set here.
 */
public fun ContentNegotiation.Config.kotlinxSerializationJson(extraConfigs: JsonBuilder.() -> Unit = {}) {
  json(
    Json {
        prettyPrint = true
        // Properties equal to their default values are left out of encoded JSON.
        encodeDefaults = false
        // Null properties are not written, and nullable properties missing from the input decode
        // as null.
        explicitNulls = false
        ignoreUnknownKeys = true
        // Registers UuidAsStringSerialzer as the contextual serializer for UUID.
        serializersModule =
          serializersModuleOf(UUID::class, UuidAsStringSerialzer)
        this.extraConfigs()
      })
}
