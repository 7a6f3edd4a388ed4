package vet.inpulse.core.android

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import vet.inpulse.core.client.apis.GeoLocationApi
import vet.inpulse.core.client.utils.GeolocationService
import vet.inpulse.core.client.utils.IpGeolocation

/**
 * Geolocation service for Android. This service will fall back to IP geolocation
 * if the user denies access. Otherwise, it will use local device location and Android's Geocoder
 * to obtain the country.
 */
public class AndroidGeolocation(
    private val context: Context,
    api: GeoLocationApi,
) : GeolocationService {
    private val ipGeolocation = IpGeolocation(api)

    /**
     * A missing location service gives null here, which later falls through to IP geolocation
     * instead of failing.
     */
    private val locationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    private fun hasLocationPermissions(): Boolean =
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ) == PackageManager.PERMISSION_GRANTED

    /**
     * The synchronous Geocoder.getFromLocation overload is deprecated on newer API levels.
     */
    @Suppress("DEPRECATION")
    override suspend fun getCountryCode(): Result<String> =
        if (!hasLocationPermissions()) {
            ipGeolocation.getCountryCode()
        } else {
            // Exceptions from the providers or the geocoder become a failed Result instead of
            // propagating.
            runCatching {
                val providers: List<String>? = locationManager?.getProviders(true)
                val geocoder = Geocoder(context)

                // The country of the last provider whose location resolves to a country wins.
                var countryCode: String? = null
                if (locationManager != null && providers != null) {
                    for (provider in providers) {
                        // Providers with no cached fix are skipped.
                        val location: Location = locationManager.getLastKnownLocation(provider) ?: continue
                        // Each provider with a location overwrites the result only when the
                        // geocoder returns a country.
                        countryCode =
                            geocoder
                                .getFromLocation(
                                    location.latitude,
                                    location.longitude,
                                    1,
                                )?.firstOrNull()
                                ?.countryCode ?: countryCode
                    }
                }

                // A failed IP lookup is rethrown so runCatching returns that same failure.
                countryCode ?: ipGeolocation.getCountryCode().getOrElse { throw it }
            }
        }
}
