/*
 * Holds a breed's names in three languages and merges them with its variants into one name set.
 */
package vet.inpulse.core.models.model

data class Breed(
        val id: Int,
        val speciesId: Int,
        val pt: String,
        val en: String,
        val es: String,
        val rawVariants: String,
        val active: Boolean
){
    val variants: List<String> = rawVariants.split("+")
    /**
     * Being a set, a variant that equals a language name is kept once.
     */
    val allNames = mutableSetOf(en, pt, es).also { it.addAll(variants) }
}
