/*
 * Names four report states; declaration order fixes each constant's ordinal.
 */
package vet.inpulse.incardio.core.entity.report;

public enum ReportStatus {
    DONE, WAITING, READY, SENT
}
