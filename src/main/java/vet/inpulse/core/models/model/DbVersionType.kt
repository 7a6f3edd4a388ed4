/*
 * Lists the kinds of database version, and parse turns text into one of these kinds.
 */
package vet.inpulse.core.models.model

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import java.util.Locale

enum class DbVersionType{

    @JsonEnumDefaultValue
    UNKNOWN,
    SCHEMA,
    DRUG,
    SPECIES,
    BREED,
    DRUG_CLASSIFICATION,
    DRUG_COMBINATION;

    companion object{
        @JvmStatic
        fun parse(str: String): DbVersionType {
            return try {
                // With Locale.ROOT, "drug" becomes DRUG on any device locale; text matching no
                // constant falls through to UNKNOWN.
                valueOf(str.uppercase(Locale.ROOT))
            }
            catch (e: IllegalArgumentException){
                UNKNOWN
            }
        }
    }
}
