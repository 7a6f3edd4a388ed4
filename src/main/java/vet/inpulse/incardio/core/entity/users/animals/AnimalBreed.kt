/*
 * Gson-exposed breed record with names in three languages and a nickname string, searchable by
 * keyword across all of them.
 */
package vet.inpulse.incardio.core.entity.users.animals

import com.google.gson.annotations.Expose
import vet.inpulse.shared.all.utils.containsNormalized

data class AnimalBreed(
    @Expose val id: Int,
    @Expose val pt: String,
    @Expose val en: String,
    @Expose val es: String,
    @Expose val nicknames: String,
    @Expose val speciesId: Int,
    @Expose val active: Boolean,
) {

    /**
     * Splits on either ';' or '+', so "a;b+c" gives [a, b, c]; an empty string gives one empty
     * entry.
     */
    val allNicknames: List<String>
        get() = nicknames.split("[;+]".toRegex())

    fun contains(keyword: String): Boolean {
        // True if any localized name, or the unsplit nickname string, matches the keyword.
        return (pt.containsNormalized(keyword)
                || en.containsNormalized(keyword)
                || es.containsNormalized(keyword)
                || nicknames.containsNormalized(keyword)
                )
    }
}
