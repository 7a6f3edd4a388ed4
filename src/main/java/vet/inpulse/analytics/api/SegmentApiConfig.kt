/*
 * Holds the Segment base URL, write key and logging switch for SegmentApi.
 */
package vet.inpulse.analytics.api

import io.ktor.http.Url

data class SegmentApiConfig constructor(
    val basePath: Url,
    val writeKey: String,
    val log: Boolean
)
