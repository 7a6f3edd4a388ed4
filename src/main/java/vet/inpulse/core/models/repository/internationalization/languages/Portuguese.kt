/*
 * Maps each value of six model enums and of CommonStrings to Portuguese display text through one
 * stateless singleton implementing InternationalizedEnums. Each method is an exhaustive when
 * expression with no else branch, so a constant added to any of these enums breaks compilation
 * until it also gets a branch here. The object holds no fields, and every call depends only on its
 * argument.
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
 * Portuguese texts for the model enums and the common report strings.
 */
object Portuguese : InternationalizedEnums {

    /**
     * Adjectives agree with the grammatical gender of the noun they qualify. UNKNOWN is
     * Desconhecida here, agreeing with dor, but Desconhecido for Gender and PatientState. A single
     * shared word for UNKNOWN therefore cannot replace these per-enum branches.
     */
    override fun pain(pain: Pain): String = when (pain) {
        Pain.UNKNOWN -> "Desconhecida"
        Pain.NO_PAIN -> "Sem dor"
        Pain.MILD_PAIN -> "Dor leve"
        Pain.MODERATE_PAIN -> "Dor moderada"
        Pain.SEVERE_PAIN -> "Dor intensa"
    }

    override fun gender(gender: Gender): String = when (gender) {
        Gender.UNKNOWN -> "Desconhecido"
        // Macho and Fêmea are the Portuguese terms for animal sex, not the words used for people.
        Gender.MALE -> "Macho"
        Gender.FEMALE -> "Fêmea"
    }

    override fun ventilation(ventilation: Ventilation): String = when (ventilation) {
        Ventilation.UNKNOWN -> "Desconhecida"
        Ventilation.SPONTANEOUS -> "Espontânea"
        Ventilation.ASSISTED -> "Assistida"
        Ventilation.CONTROLLED -> "Controlada"
    }

    override fun hydration(hydration: Hydration): String = when (hydration) {
        Hydration.UNKNOWN -> "Desconhecida"
        Hydration.NORMAL -> "Normal"
        Hydration.DEHYDRATED -> "Desidratado"
        Hydration.SEVERELY_DEHYDRATED -> "Severamente desidratado"
    }

    override fun knownSpecies(knownSpecies: KnownSpecies): String = when (knownSpecies) {
        KnownSpecies.UNKNOWN -> "Desconhecida"
        KnownSpecies.DOG -> "Cão"
        KnownSpecies.CAT -> "Gato"
        KnownSpecies.HORSE -> "Cavalo"
        KnownSpecies.MUSTELINA -> "Furão"
    }

    override fun patientState(state: PatientState): String = when (state) {
        PatientState.UNKNOWN -> "Desconhecido"
        PatientState.DEPRESSED -> "Deprimido"
        PatientState.CALM -> "Calmo"
        PatientState.ALERT -> "Alerta"
        PatientState.AGITATED -> "Agitado"
        PatientState.AGGRESSIVE -> "Agressivo"
        PatientState.EXCITED -> "Excitado"
    }

    /**
     * Texts for report labels. Unlike the English and Spanish objects, several keys here render as
     * abbreviations that match their key names (TPC, MPA). A key's name is still no guide to its
     * text in general.
     */
    override fun get(key: CommonStrings): String = when (key) {
        CommonStrings.IDENTIFICATION -> "Identificação"
        CommonStrings.PRE_EVAL -> "Avaliação pré-anestésica"
        CommonStrings.PROTOCOL -> "Protocolo anestésico"
        CommonStrings.POST_PROCEDURE -> "Pós-procedimento"
        CommonStrings.RESPONSIBLE -> "Responsável"
        CommonStrings.PATIENT -> "Paciente"
        CommonStrings.OWNER -> "Tutor"
        CommonStrings.SURGEON -> "Cirurgião"
        CommonStrings.AUXILIARS -> "Auxiliares"
        CommonStrings.PROCEDURE -> "Procedimento"
        CommonStrings.CLASSIFICATION_ASA -> "Classificação ASA"
        CommonStrings.STATE -> "Estado"
        CommonStrings.PAIN -> "Dor"
        CommonStrings.TEMPERATURE -> "Temperatura"
        CommonStrings.CARDIAC_FREQUENCY -> "Frequência cardíaca"
        CommonStrings.RESPIRATORY_FREQUENCY -> "Frequência respiratória"
        CommonStrings.FASTING -> "Jejum"
        CommonStrings.HYDRATION -> "Hidratação"
        CommonStrings.TPC -> "TPC"
        CommonStrings.DRUGS_IN_COURSE -> "Medicamentos em uso"
        CommonStrings.EXAMS -> "Exames"
        CommonStrings.ANESTHESIA_START -> "Início da anestesia"
        CommonStrings.ANESTHESIA_END -> "Fim da anestesia"
        CommonStrings.VENTILATION -> "Ventilação"
        CommonStrings.MPA -> "MPA"
        CommonStrings.INDUCTION -> "Indução"
        CommonStrings.REGIONAL_BLOCK -> "Bloqueio regional"
        CommonStrings.COMMENTS -> "Comentários"
        CommonStrings.DRUGS -> "Medicamentos"
        CommonStrings.TITLE_RESULTS -> "Resultados"
        CommonStrings.NIBP_TITLE -> "Pressão arterial não invasiva"
        CommonStrings.NIBP_SUBTITLE -> "Método oscilométrico"
        CommonStrings.GENERATED_IN -> "Gerado em"
        CommonStrings.YEAR -> "ano"
        CommonStrings.YEARS -> "anos"
        // Mês carries an accent and meses does not. They are separate keys and get takes no count,
        // so the caller picks the singular for 1 and the plural for 2 or more.
        CommonStrings.MONTH -> "mês"
        CommonStrings.MONTHS -> "meses"
        CommonStrings.AND -> "e"
        CommonStrings.UNKNOWN -> "Desconhecido"
        CommonStrings.HOURS -> "horas"
        // HR, P_SYS, P_MEAN and P_DIA render as FC, PAS, PAM and PAD, the same four texts the
        // Spanish object returns.
        CommonStrings.HR -> "FC"
        CommonStrings.SPO2 -> "SpO2"
        CommonStrings.P_SYS -> "PAS"
        CommonStrings.P_MEAN -> "PAM"
        CommonStrings.P_DIA -> "PAD"
        CommonStrings.INCIDENTS -> "Intercorrências"
        CommonStrings.SYSTOLIC -> "Sistólica"
        CommonStrings.DIASTOLIC -> "Diastólica"
        CommonStrings.MEAN -> "Média"
        CommonStrings.ARTERIAL_PRESSURE -> "Pressão arterial"
        CommonStrings.OSCILLOMETRIC_CURVE -> "Curva oscilométrica"
        CommonStrings.CONCLUSIONS -> "Conclusões"
        CommonStrings.MEASUREMENT -> "Medição"
        CommonStrings.SYSTOLIC_PRESSURE -> "Pressão sistólica"
        CommonStrings.DIASTOLIC_PRESSURE -> "Pressão diastólica"
        CommonStrings.MEAN_PRESSURE -> "Pressão média"
        CommonStrings.ETCO2 -> "EtCO2"
        // This key and RESPIRATORY_FREQUENCY both return Frequência respiratória. Two different
        // labels in one report can therefore show identical text, and mapping text back to a key
        // is ambiguous.
        CommonStrings.RESPIRATION_RATE -> "Frequência respiratória"
        CommonStrings.CHARGING -> "Carregando"
    }
}
