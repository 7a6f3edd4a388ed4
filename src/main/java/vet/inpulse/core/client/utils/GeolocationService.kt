package vet.inpulse.core.client.utils

/**
 * Interface for geolocation services.
 */
interface GeolocationService {

    /**
     * Retrieves the country code of the current location.
     *
     * @return Result containing the country code (e.g., "US", "GB", "IT") or failure
     */
    suspend fun getCountryCode(): Result<String>
}
