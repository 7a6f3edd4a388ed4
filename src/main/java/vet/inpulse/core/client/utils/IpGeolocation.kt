/*
 * Returns the country code taken from the geolocation API's data.
 */
package vet.inpulse.core.client.utils

import vet.inpulse.core.client.apis.GeoLocationApi

internal class IpGeolocation(
    private val api: GeoLocationApi,
) : GeolocationService
{
    override suspend fun getCountryCode(): Result<String> {
        // A failed API result is returned unchanged, because map only transforms a success.
        return api.getGeolocationData()
            .map { data ->
                data.countryCode
            }
    }
}
