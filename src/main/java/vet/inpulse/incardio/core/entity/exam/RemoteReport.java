/*
 * Describes one remote report request for an exam: who analyzed it, its result text, report date
 * and path, cancellation details, chat room, group id and urgency. Exam.isReported reads its
 * status. A Timestamp overload of setReportDate lets SQL values be stored as a Calendar. Status
 * maps each state to a fixed integer code.
 */
package vet.inpulse.incardio.core.entity.exam;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.UUID;

public class RemoteReport {

    @Expose
    private String analystName;
    @Expose
    private String cancelComment;
    @Expose
    private CancelReason cancelReason;
    @Expose
    private String chatRoom;
    @SerializedName(value = "group_id")
    @Expose
    private UUID idGroup;
    @Expose
    private String reportComment;
    @Expose
    private String reportConclusion;
    @Expose
    private Calendar reportDate;
    @Expose
    private String reportPath;
    /**
     * Null until set; Exam.isReported counts only REPORTED as a finished report.
     */
    @Expose
    private Status status;
    /**
     * Reports are non-urgent unless setUrgent(true) is called.
     */
    @Expose
    private boolean urgent = false;

    public String getAnalystName() {
        return analystName;
    }

    public String getCancelComment() {
        return cancelComment;
    }

    public CancelReason getCancelReason() {
        return cancelReason;
    }

    public String getChatRoom() {
        return chatRoom;
    }

    public UUID getIdGroup() {
        return idGroup;
    }

    public String getReportComment() {
        return reportComment;
    }

    public String getReportConclusion() {
        return reportConclusion;
    }

    public Calendar getReportDate() {
        return reportDate;
    }

    public String getReportPath() {
        return reportPath;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public void setAnalystName(String analystName) {
        this.analystName = analystName;
    }

    public void setCancelComment(String cancelComment) {
        this.cancelComment = cancelComment;
    }

    public void setCancelReason(CancelReason cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setChatRoom(String chatRoom) {
        this.chatRoom = chatRoom;
    }

    public void setIdGroup(UUID idGroup) {
        this.idGroup = idGroup;
    }

    public void setReportComment(String reportComment) {
        this.reportComment = reportComment;
    }

    public void setReportConclusion(String reportConclusion) {
        this.reportConclusion = reportConclusion;
    }

    public void setReportDate(Calendar reportDate) {
        this.reportDate = reportDate;
    }

    public void setReportPath(String reportPath) {
        this.reportPath = reportPath;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    /**
     * Builds a new Calendar from the timestamp in the default time zone; a null timestamp clears
     * reportDate.
     */
    public void setReportDate(Timestamp reportDate) {
        if (reportDate != null)
            try {
                Calendar mReportDate = Calendar.getInstance();
                mReportDate.setTime(reportDate);
                this.reportDate = mReportDate;
            } catch (NullPointerException e) {
                this.reportDate = null;
            }
        else
            this.reportDate = null;
    }

    /**
     * Each constant carries a distinct integer code, and getStatusFromValue is the inverse of
     * getValue.
     */
    public enum Status {
        REQUESTED(0),
        REPORTED(1),
        CANCELED(2);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants: 1 gives REPORTED, while an unknown code such as 5 yields
         * null, so callers must handle a null result.
         */
        public static Status getStatusFromValue(int value) {
            for (Status type : values())
                if (type.getValue() == value)
                    return type;
            return null;
        }

        public int getValue() {
            return value;
        }
    }
}
