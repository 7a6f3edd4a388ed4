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
    /** A local replacement server (e.g. http://localhost:8080) that every URL points at: the system property backend.url. */
    localUrl: String? = System.getProperty("backend.url"),
) {
    /**
     * Every default URL ends with '/'; an override is used exactly as given.
     */
    val incardioApiUrl: String = incardioApiUrlOverride ?: localUrl?.let { "$it/" } ?: "$scheme://$domain/"

    val accountApiUrl: String = accountApiUrlOverride ?: localUrl?.let { "$it/account/" } ?: "$scheme://account.$domain/"

    val monitorApiUrl: String = monitorApiUrlOverride ?: localUrl?.let { "$it/monitor/" } ?: "$scheme://monitor.$domain/"
    
    val pdfGeneratorApiUrl: String = pdfGeneratorApiUrlOverride ?: localUrl?.let { "$it/monitor/api/pdf/" } ?: "$scheme://monitor.$domain/api/pdf/"

    val streamsBaseUrl: String = streamsBaseUrlOverride ?: localUrl?.let { "$it/spaces/" } ?: "$scheme://spaces.$domain/"

    /**
     * Base URL for analytics endpoints, ending with 'v1/'.
     */
    val analyticsBaseUrl: String = analyticsProxyUrlOverride ?: localUrl?.let { "$it/analytics/v1/" } ?: "$scheme://analytics.$domain/v1/"
}
