/*
 * Enumerates keys for shared user-facing text, covering report sections, people, clinical fields,
 * measurement labels and units. Each constant is passed to InternationalizedEnums.get, which
 * returns its localized string.
 */
package vet.inpulse.core.models.repository.internationalization

enum class CommonStrings {
    IDENTIFICATION,
    PRE_EVAL,
    PROTOCOL,
    POST_PROCEDURE,

    RESPONSIBLE,
    PATIENT,
    OWNER,
    SURGEON,
    AUXILIARS,
    PROCEDURE,

    CLASSIFICATION_ASA,
    STATE,
    PAIN,
    TEMPERATURE,
    CARDIAC_FREQUENCY,
    RESPIRATORY_FREQUENCY,

    FASTING,
    HYDRATION,
    TPC,
    DRUGS_IN_COURSE,
    EXAMS,
    ANESTHESIA_START,
    ANESTHESIA_END,
    VENTILATION,
    MPA,
    INDUCTION,
    REGIONAL_BLOCK,
    COMMENTS,
    DRUGS,

    TITLE_RESULTS,
    NIBP_TITLE,
    NIBP_SUBTITLE,
    GENERATED_IN,

    /**
     * Singular and plural units are separate keys, so callers choose the form themselves.
     */
    YEAR,
    YEARS,
    MONTH,
    MONTHS,
    AND,
    UNKNOWN,
    HOURS,
    HR,

    SPO2,
    P_SYS,
    P_MEAN,
    P_DIA,

    INCIDENTS,

    SYSTOLIC,
    DIASTOLIC,
    MEAN,
    ARTERIAL_PRESSURE,
    OSCILLOMETRIC_CURVE,
    CONCLUSIONS,
    MEASUREMENT,
    SYSTOLIC_PRESSURE,
    DIASTOLIC_PRESSURE,
    MEAN_PRESSURE,
    ETCO2,
    RESPIRATION_RATE,


    CHARGING
}
