/*
 * Maps each value of six model enums and of CommonStrings to its English display text through one
 * singleton implementing InternationalizedEnums. Every method is a when expression over its enum
 * with no else branch, so the compiler needs one branch per constant. Adding a constant to Pain,
 * Gender, Ventilation, Hydration, KnownSpecies, PatientState or CommonStrings therefore breaks the
 * build until this object, and every other implementation, maps it. No method keeps state or reads
 * anything but its argument, so the same input always yields the same text.
 */
package vet.inpulse.core.models.repository.internationalization.languages

import vet.inpulse.core.models.model.Gender
import vet.inpulse.core.models.model.Hydration
import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.core.models.model.Pain
import vet.inpulse.core.models.model.PatientState
import vet.inpulse.core.models.model.Ventilation
import vet.inpulse.core.models.repository.internationalization.CommonStrings
import vet.inpulse.core.models.repository.internationalization.InternationalizedEnums

/**
 * English texts for the model enums and the common report strings.
 */
object English : InternationalizedEnums {

    /**
     * UNKNOWN gets a real word rather than an empty string, so an unknown value still shows as a
     * visible label wherever this text is printed.
     */
    override fun pain(pain: Pain): String = when (pain) {
        Pain.UNKNOWN -> "Unknown"
        Pain.NO_PAIN -> "No pain"
        Pain.MILD_PAIN -> "Mild pain"
        Pain.MODERATE_PAIN -> "Moderate pain"
        Pain.SEVERE_PAIN -> "Severe pain"
    }

    override fun gender(gender: Gender): String = when (gender) {
        Gender.UNKNOWN -> "Unknown"
        Gender.MALE -> "Male"
        Gender.FEMALE -> "Female"
    }

    override fun ventilation(ventilation: Ventilation): String = when (ventilation) {
        Ventilation.UNKNOWN -> "Unknown"
        Ventilation.SPONTANEOUS -> "Spontaneous"
        Ventilation.ASSISTED -> "Assisted"
        Ventilation.CONTROLLED -> "Controlled"
    }

    override fun hydration(hydration: Hydration): String = when (hydration) {
        Hydration.UNKNOWN -> "Unknown"
        Hydration.NORMAL -> "Normal"
        Hydration.DEHYDRATED -> "Dehydrated"
        Hydration.SEVERELY_DEHYDRATED -> "Severely dehydrated"
    }

    /**
     * The text for MUSTELINA is a common animal name, not the constant's name, so searching the
     * output for the constant finds nothing.
     */
    override fun knownSpecies(knownSpecies: KnownSpecies): String = when (knownSpecies) {
        KnownSpecies.UNKNOWN -> "Unknown"
        KnownSpecies.DOG -> "Dog"
        KnownSpecies.CAT -> "Cat"
        KnownSpecies.HORSE -> "Horse"
        KnownSpecies.MUSTELINA -> "Ferret"
    }

    override fun patientState(state: PatientState): String = when (state) {
        PatientState.UNKNOWN -> "Unknown"
        PatientState.DEPRESSED -> "Depressed"
        PatientState.CALM -> "Calm"
        PatientState.ALERT -> "Alert"
        PatientState.AGITATED -> "Agitated"
        PatientState.AGGRESSIVE -> "Aggressive"
        PatientState.EXCITED -> "Excited"
    }

    /**
     * Report labels keyed by CommonStrings. Most are capitalised headings or field names. The
     * lowercase ones (year, month, and, hours) read as words inside a phrase rather than as
     * headings.
     */
    override fun get(key: CommonStrings): String = when (key) {
        CommonStrings.IDENTIFICATION -> "Identification"
        CommonStrings.PRE_EVAL -> "Pre-anesthetic evaluation"
        CommonStrings.PROTOCOL -> "Anesthetic protocol"
        CommonStrings.POST_PROCEDURE -> "Post-procedure"
        CommonStrings.RESPONSIBLE -> "Responsible"
        CommonStrings.PATIENT -> "Patient"
        CommonStrings.OWNER -> "Owner"
        CommonStrings.SURGEON -> "Surgeon"
        CommonStrings.AUXILIARS -> "Assistants"
        CommonStrings.PROCEDURE -> "Procedure"
        CommonStrings.CLASSIFICATION_ASA -> "ASA classification"
        CommonStrings.STATE -> "State"
        CommonStrings.PAIN -> "Pain"
        CommonStrings.TEMPERATURE -> "Temperature"
        CommonStrings.CARDIAC_FREQUENCY -> "Heart rate"
        CommonStrings.RESPIRATORY_FREQUENCY -> "Respiratory rate"
        CommonStrings.FASTING -> "Fasting"
        CommonStrings.HYDRATION -> "Hydration"
        // The text is an English abbreviation, not the key's name: TPC renders as CRT and MPA
        // below renders as Premedication. Code must go through get rather than print the key.
        CommonStrings.TPC -> "CRT"
        CommonStrings.DRUGS_IN_COURSE -> "Drugs in course"
        CommonStrings.EXAMS -> "Exams"
        CommonStrings.ANESTHESIA_START -> "Anesthesia start"
        CommonStrings.ANESTHESIA_END -> "Anesthesia end"
        CommonStrings.VENTILATION -> "Ventilation"
        CommonStrings.MPA -> "Premedication"
        CommonStrings.INDUCTION -> "Induction"
        CommonStrings.REGIONAL_BLOCK -> "Regional block"
        CommonStrings.COMMENTS -> "Comments"
        CommonStrings.DRUGS -> "Drugs"
        CommonStrings.TITLE_RESULTS -> "Results"
        CommonStrings.NIBP_TITLE -> "Non-invasive blood pressure"
        CommonStrings.NIBP_SUBTITLE -> "Oscillometric method"
        CommonStrings.GENERATED_IN -> "Generated on"
        // Singular and plural are separate keys, and get takes no count, so the caller chooses: a
        // count of 1 needs YEAR ("year"), a count of 2 needs YEARS ("years").
        CommonStrings.YEAR -> "year"
        CommonStrings.YEARS -> "years"
        CommonStrings.MONTH -> "month"
        CommonStrings.MONTHS -> "months"
        CommonStrings.AND -> "and"
        CommonStrings.UNKNOWN -> "Unknown"
        CommonStrings.HOURS -> "hours"
        CommonStrings.HR -> "HR"
        CommonStrings.SPO2 -> "SpO2"
        // The three pressure labels are short uppercase forms, like HR. SYSTOLIC, DIASTOLIC and
        // MEAN below are separate keys that give the full capitalised words.
        CommonStrings.P_SYS -> "SYS"
        CommonStrings.P_MEAN -> "MEAN"
        CommonStrings.P_DIA -> "DIA"
        CommonStrings.INCIDENTS -> "Events"
        CommonStrings.SYSTOLIC -> "Systolic"
        CommonStrings.DIASTOLIC -> "Diastolic"
        CommonStrings.MEAN -> "Mean"
        CommonStrings.ARTERIAL_PRESSURE -> "Arterial pressure"
        CommonStrings.OSCILLOMETRIC_CURVE -> "Oscillometric curve"
        CommonStrings.CONCLUSIONS -> "Conclusions"
        CommonStrings.MEASUREMENT -> "Measurement"
        CommonStrings.SYSTOLIC_PRESSURE -> "Systolic pressure"
        CommonStrings.DIASTOLIC_PRESSURE -> "Diastolic pressure"
        CommonStrings.MEAN_PRESSURE -> "Mean pressure"
        CommonStrings.ETCO2 -> "EtCO2"
        // This key and RESPIRATORY_FREQUENCY have near-identical English texts. In the Portuguese
        // and Spanish objects both keys map to the same string, so the two cannot be told apart by
        // text there.
        CommonStrings.RESPIRATION_RATE -> "Respiration rate"
        CommonStrings.CHARGING -> "Charging"
    }
}
