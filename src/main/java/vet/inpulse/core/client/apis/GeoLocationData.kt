package vet.inpulse.core.client.apis

import kotlinx.serialization.Serializable

/**
 * Reply of the IP geolocation service (the keys requested in GeoLocationApiKtor's "fields"
 * parameter; the others are ignored when decoding). A failed lookup answers with status "fail",
 * a message and no country, which fails decoding.
 */
@Serializable
data class GeoLocationData(
    val status: String,
    val message: String? = null,
    val country: String? = null,
    val countryCode: String,
)
