/*
 * Lists the kinds of data a recording session can be asked to persist.
 */
package vet.inpulse.core.client.acquisition.persistence

enum class AcquisitionPersistenceRecordableType() {
    ECG_PULSE,
    PPG_PULSE,
    SPO2,
    TEMPERATURE,
    NIBP,
    ECG,
    PPG,
    PPG_FULL,
    CAPNO,
}
