/*
 * Fetches geolocation data as JSON from baseUrl. It uses a private client derived from the
 * injected one, with automatic status checks turned off. getGeolocationData checks the status
 * itself, and runCatching turns both error statuses and thrown exceptions into Result.failure.
 */
package vet.inpulse.core.client.apis.impl

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.accept
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.Url
import io.ktor.http.isSuccess
import vet.inpulse.core.client.apis.GeoLocationApi
import vet.inpulse.core.client.apis.GeoLocationData

/**
 * When the backend.url system property is set, the base is that value plus "/geo/". Otherwise a
 * fixed public default is used.
 */
public class GeoLocationApiKtor(client: HttpClient, private val baseUrl: Url = Url(System.getProperty("backend.url")?.let { "$it/geo/" } ?: "http://ip-api.com/")): GeoLocationApi {

  // Sent as the fields query parameter to limit the response to these keys.
  private val jsonFields = "status,message,continent,continentCode,country,countryCode,region,regionName,city,district,zip,lat,lon,timezone,offset,currency,isp,org,as,asname,reverse,mobile,proxy,hosting,query"

  val client =
    client.config {
      this
        .expectSuccess = false
      install(ContentNegotiation) {
        kotlinxSerializationJson()
      }
      installDefaultPlugins()
    }
  override suspend fun getGeolocationData(): Result<GeoLocationData> {
    return runCatching {
      val response =
        client.get(baseUrl / "json") {
          parameter("fields", jsonFields)
          accept(ContentType.Application.Json)
        }
      if (response.status.isSuccess()) {
        response.body<GeoLocationData>()
      } else {
        // error throws IllegalStateException, which runCatching returns as a failure carrying the
        // status and body text.
        error("Api returned ${response.status} with body:\n${response.bodyAsText()}")
      }
    }
  }
}
