/*
 * Gson-exposed species record with localized names; its known-species type is derived from the id
 * at construction.
 */
package vet.inpulse.incardio.core.entity.users.animals

import com.google.gson.annotations.Expose
import vet.inpulse.core.models.model.KnownSpecies

data class AnimalSpecies (
    @Expose val id: Int,
    @Expose val pt: String,
    @Expose val en: String,
    @Expose val es: String,
    @Expose val active: Boolean
) {
    val type: KnownSpecies? = KnownSpecies.parse(id)
}
