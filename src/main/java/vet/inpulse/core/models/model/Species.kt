package vet.inpulse.core.models.model

/**
 * Species entry holding an id, pt, en and es text, and an active flag.
 */
data class Species(
    val id: Int,
    val pt: String,
    val en: String,
    val es: String,
    val active: Boolean,
)
