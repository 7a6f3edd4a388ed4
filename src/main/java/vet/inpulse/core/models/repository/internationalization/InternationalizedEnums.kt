/*
 * Defines how domain enums and CommonStrings keys become display strings. Implementers supply the
 * abstract lookups. The error and ASA methods have defaults that hand the implementation itself to
 * LocalizedEnumText.
 */
package vet.inpulse.core.models.repository.internationalization

import localization.LocalizedEnumText
import vet.inpulse.core.models.model.ASA
import vet.inpulse.core.models.model.Gender
import vet.inpulse.core.models.model.Hydration
import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.core.models.model.Pain
import vet.inpulse.core.models.model.PatientState
import vet.inpulse.core.models.model.Ventilation

interface InternationalizedEnums {

    fun pain(pain: Pain): String
    fun gender(gender: Gender): String
    fun ventilation(ventilation: Ventilation): String
    fun hydration(hydration: Hydration): String
    fun knownSpecies(knownSpecies: KnownSpecies): String
    fun patientState(state: PatientState): String
    /**
     * Overload resolution on the parameter type separates this from the ApplicationErrorType
     * variant below.
     */
    fun get(key: CommonStrings): String
    /**
     * Default body forwards this instance and the error to LocalizedEnumText, so implementers need
     * not override it.
     */
    @Deprecated("Should be using the SystemMessage wrapper class", ReplaceWith("SystemMessage"))
    fun get(error: ApplicationErrorType): String = LocalizedEnumText.defaultErrorText(this, error)
    /**
     * The ASA value may be null and is forwarded unchanged, together with this instance.
     */
    @Deprecated("I dont really think this will be used later on")
    fun asaClassification(asa: ASA?): String = LocalizedEnumText.defaultAsaClassification(this, asa)
}
