/*
 * Contract for a suspending geolocation lookup, wrapped in Kotlin Result.
 */
package vet.inpulse.core.client.apis

interface GeoLocationApi {
  suspend fun getGeolocationData(): Result<GeoLocationData>
}
