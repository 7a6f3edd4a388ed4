/*
 * Supplies Spanish text for the six model enums and the CommonStrings report labels through one
 * singleton implementing InternationalizedEnums, with no state shared between calls. Each method
 * returns its result directly from an exhaustive when over its enum. Because there is no else
 * branch, any constant added to those enums stops the build until this object maps it.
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
 * Spanish texts for the model enums and the common report strings.
 */
object Spanish : InternationalizedEnums {

    override fun pain(pain: Pain): String = when (pain) {
        // Desconocido is masculine here to agree with dolor, while Ventilation, Hydration and
        // KnownSpecies use Desconocida. Each enum needs its own UNKNOWN text for that reason.
        Pain.UNKNOWN -> "Desconocido"
        Pain.NO_PAIN -> "Sin dolor"
        Pain.MILD_PAIN -> "Dolor leve"
        Pain.MODERATE_PAIN -> "Dolor moderado"
        Pain.SEVERE_PAIN -> "Dolor intenso"
    }

    override fun gender(gender: Gender): String = when (gender) {
        Gender.UNKNOWN -> "Desconocido"
        Gender.MALE -> "Macho"
        // Hembra and Macho are the Spanish terms for animal sex, not the words used for people.
        Gender.FEMALE -> "Hembra"
    }

    override fun ventilation(ventilation: Ventilation): String = when (ventilation) {
        Ventilation.UNKNOWN -> "Desconocida"
        Ventilation.SPONTANEOUS -> "Espontánea"
        Ventilation.ASSISTED -> "Asistida"
        Ventilation.CONTROLLED -> "Controlada"
    }

    override fun hydration(hydration: Hydration): String = when (hydration) {
        Hydration.UNKNOWN -> "Desconocida"
        Hydration.NORMAL -> "Normal"
        Hydration.DEHYDRATED -> "Deshidratado"
        Hydration.SEVERELY_DEHYDRATED -> "Severamente deshidratado"
    }

    override fun knownSpecies(knownSpecies: KnownSpecies): String = when (knownSpecies) {
        KnownSpecies.UNKNOWN -> "Desconocida"
        KnownSpecies.DOG -> "Perro"
        KnownSpecies.CAT -> "Gato"
        KnownSpecies.HORSE -> "Caballo"
        KnownSpecies.MUSTELINA -> "Hurón"
    }

    override fun patientState(state: PatientState): String = when (state) {
        PatientState.UNKNOWN -> "Desconocido"
        PatientState.DEPRESSED -> "Deprimido"
        PatientState.CALM -> "Tranquilo"
        PatientState.ALERT -> "Alerta"
        PatientState.AGITATED -> "Agitado"
        PatientState.AGGRESSIVE -> "Agresivo"
        PatientState.EXCITED -> "Excitado"
    }

    /**
     * Report labels. Some texts differ from their key names: TPC renders as TRC and MPA as
     * Premedicación. The key name must not be printed in place of get's result.
     */
    override fun get(key: CommonStrings): String = when (key) {
        CommonStrings.IDENTIFICATION -> "Identificación"
        CommonStrings.PRE_EVAL -> "Evaluación preanestésica"
        CommonStrings.PROTOCOL -> "Protocolo anestésico"
        CommonStrings.POST_PROCEDURE -> "Posprocedimiento"
        CommonStrings.RESPONSIBLE -> "Responsable"
        CommonStrings.PATIENT -> "Paciente"
        CommonStrings.OWNER -> "Tutor"
        CommonStrings.SURGEON -> "Cirujano"
        CommonStrings.AUXILIARS -> "Auxiliares"
        CommonStrings.PROCEDURE -> "Procedimiento"
        CommonStrings.CLASSIFICATION_ASA -> "Clasificación ASA"
        CommonStrings.STATE -> "Estado"
        CommonStrings.PAIN -> "Dolor"
        CommonStrings.TEMPERATURE -> "Temperatura"
        CommonStrings.CARDIAC_FREQUENCY -> "Frecuencia cardíaca"
        CommonStrings.RESPIRATORY_FREQUENCY -> "Frecuencia respiratoria"
        CommonStrings.FASTING -> "Ayuno"
        CommonStrings.HYDRATION -> "Hidratación"
        CommonStrings.TPC -> "TRC"
        CommonStrings.DRUGS_IN_COURSE -> "Medicamentos en uso"
        CommonStrings.EXAMS -> "Exámenes"
        CommonStrings.ANESTHESIA_START -> "Inicio de la anestesia"
        CommonStrings.ANESTHESIA_END -> "Fin de la anestesia"
        CommonStrings.VENTILATION -> "Ventilación"
        CommonStrings.MPA -> "Premedicación"
        CommonStrings.INDUCTION -> "Inducción"
        CommonStrings.REGIONAL_BLOCK -> "Bloqueo regional"
        CommonStrings.COMMENTS -> "Comentarios"
        CommonStrings.DRUGS -> "Medicamentos"
        CommonStrings.TITLE_RESULTS -> "Resultados"
        CommonStrings.NIBP_TITLE -> "Presión arterial no invasiva"
        CommonStrings.NIBP_SUBTITLE -> "Método oscilométrico"
        // Ends with the article el, so the text reads as a full phrase only when a value is
        // appended after it.
        CommonStrings.GENERATED_IN -> "Generado el"
        CommonStrings.YEAR -> "año"
        CommonStrings.YEARS -> "años"
        CommonStrings.MONTH -> "mes"
        CommonStrings.MONTHS -> "meses"
        // The connector is lowercase like the year and month words, so the pieces join mid-phrase.
        // Counts 2 and 3 joined with YEARS, AND and MONTHS give "2 años y 3 meses".
        CommonStrings.AND -> "y"
        CommonStrings.UNKNOWN -> "Desconocido"
        CommonStrings.HOURS -> "horas"
        CommonStrings.HR -> "FC"
        CommonStrings.SPO2 -> "SpO2"
        CommonStrings.P_SYS -> "PAS"
        CommonStrings.P_MEAN -> "PAM"
        CommonStrings.P_DIA -> "PAD"
        CommonStrings.INCIDENTS -> "Incidencias"
        CommonStrings.SYSTOLIC -> "Sistólica"
        CommonStrings.DIASTOLIC -> "Diastólica"
        CommonStrings.MEAN -> "Media"
        CommonStrings.ARTERIAL_PRESSURE -> "Presión arterial"
        CommonStrings.OSCILLOMETRIC_CURVE -> "Curva oscilométrica"
        CommonStrings.CONCLUSIONS -> "Conclusiones"
        CommonStrings.MEASUREMENT -> "Medición"
        CommonStrings.SYSTOLIC_PRESSURE -> "Presión sistólica"
        CommonStrings.DIASTOLIC_PRESSURE -> "Presión diastólica"
        CommonStrings.MEAN_PRESSURE -> "Presión media"
        CommonStrings.ETCO2 -> "EtCO2"
        // Same text as RESPIRATORY_FREQUENCY above, so these two distinct keys render identically
        // in Spanish.
        CommonStrings.RESPIRATION_RATE -> "Frecuencia respiratoria"
        CommonStrings.CHARGING -> "Cargando"
    }
}
