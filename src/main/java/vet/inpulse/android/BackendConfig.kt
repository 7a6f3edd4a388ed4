package vet.inpulse.android

const val DOMAIN_PRODUCTION = "service.example"
const val SCHEME_HTTPS = "https"

/**
 * Base URLs of the backend services, built from [scheme] and [domain] unless overridden.
 */
class BackendConfig(
    scheme: String = SCHEME_HTTPS,
    domain: String = DOMAIN_PRODUCTION,
    incardioApiUrlOverride: String? = null,
    accountApiUrlOverride: String? = null,
    monitorApiUrlOverride: String? = null,
    pdfGeneratorApiUrlOverride: String? = null,
    streamsBaseUrlOverride: String? = null,
    analyticsProxyUrlOverride: String? = null,
) {
    /**
     * Every default URL ends with '/'; an override is used exactly as given.
     */
    val incardioApiUrl: String = incardioApiUrlOverride ?: "$scheme://$domain/"

    val accountApiUrl: String = accountApiUrlOverride ?: "$scheme://account.$domain/"

    val monitorApiUrl: String = monitorApiUrlOverride ?: "$scheme://monitor.$domain/"
    
    val pdfGeneratorApiUrl: String = pdfGeneratorApiUrlOverride ?: "$scheme://monitor.$domain/api/pdf/"

    val streamsBaseUrl: String = streamsBaseUrlOverride ?: "$scheme://spaces.$domain/"

    /**
     * Base URL for analytics endpoints, ending with 'v1/'.
     */
    val analyticsBaseUrl: String = analyticsProxyUrlOverride ?: "$scheme://analytics.$domain/v1/"
}
