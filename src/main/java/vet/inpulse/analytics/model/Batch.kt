package vet.inpulse.analytics.model

import kotlinx.serialization.Serializable

/**
 * Batch events together as part of a single request
 */
@Serializable
data class Batch(
    val batch: List<Trackable>,
    val context: Map<String, String> = mapOf()
)
