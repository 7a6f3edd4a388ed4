package vet.inpulse.core.models.model

/**
 * Species known to the application, identified by their database id.
 */
enum class KnownSpecies(val dbId: Int) {
    UNKNOWN(0),
    DOG(1),
    CAT(2),
    HORSE(3),
    MUSTELINA(4);

    companion object {
        /**
         * Null or an unlisted id, such as 9, yields UNKNOWN rather than failing.
         */
        fun parse(dbId: Int?): KnownSpecies {
            if (dbId == null) {
                return UNKNOWN
            }

            return KnownSpecies.entries.find { it.dbId == dbId } ?: UNKNOWN
        }
    }
}
