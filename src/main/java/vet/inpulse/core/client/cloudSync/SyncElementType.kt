/*
 * Lists the kinds of record that a sync element or step can refer to, plus UNKNOWN.
 */
package vet.inpulse.core.client.cloudSync

enum class SyncElementType {
    ESTABLISHMENT,
    VETERINARIAN,
    PATIENT,
    OWNER,
    ANESTHETIC_RECORD,
    NIBP_RECORD,
    ECG_RECORD,
    ECG_REPORT,
    DRUG_INFUSION,
    MONITOR_EVENT,
    NIBP_RESULT,
    STATIC_DATA,
    STREAM_DATA_HEADERS,
    STREAM_DATA,
    UNKNOWN
}
