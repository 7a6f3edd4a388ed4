package vet.inpulse.incardio.core.persistence.general;

/**
 * This enum stores the different keys of the settings parameters.
 */
public enum SettingsParameterType {
    SAMPLE_RATE,
    NUM_LEADS,
    CHART_THICKNESS,
    ID_LAST_VETERINARIAN
}
