package localization

import vet.inpulse.core.models.model.ASA
import vet.inpulse.core.models.repository.internationalization.ApplicationErrorType
import vet.inpulse.core.models.repository.internationalization.CommonStrings
import vet.inpulse.core.models.repository.internationalization.InternationalizedEnums

/**
 * The bodies of the default methods of [InternationalizedEnums].
 */
object LocalizedEnumText {

    fun defaultErrorText(enums: InternationalizedEnums, error: ApplicationErrorType): String = when (error) {
        ApplicationErrorType.FILESYSTEM -> "File system error"
        ApplicationErrorType.DATABASE -> "Database error"
        ApplicationErrorType.NETWORK -> "Network error"
        ApplicationErrorType.SERVER_HAS_NO_DATA -> "The server has no data"
    }

    /** ASA I to V by their numerals; a null or UNKNOWN class reads as the language's "unknown". */
    fun defaultAsaClassification(enums: InternationalizedEnums, asa: ASA?): String =
        if (asa == null || asa == ASA.UNKNOWN) enums.get(CommonStrings.UNKNOWN) else "ASA ${asa.name}"
}
