/*
 * Holds one exam record: the animal, device, establishment, veterinarians, timing, free text,
 * waveforms and reports attached to it. Gson serializes the @Expose fields, while isFiltered,
 * status and localReport carry no @Expose and are skipped when Gson requires that annotation.
 * compareTo orders exams newest first, and isReported combines the local report with the remote
 * report list. getPredicate builds an ExamPredicate that matches a search keyword against the
 * animal or the reference code. Timestamp overloads of setDate and setDateEnd let SQL values be
 * stored as Calendars.
 */
package vet.inpulse.incardio.core.entity.exam;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

import vet.inpulse.incardio.core.entity.BaseEntity;
import vet.inpulse.incardio.core.entity.StringFilterable;
import vet.inpulse.incardio.core.entity.device.Device;
import vet.inpulse.incardio.core.entity.report.Report;
import vet.inpulse.incardio.core.entity.users.Establishment;
import vet.inpulse.incardio.core.entity.users.animals.Animal;
import vet.inpulse.incardio.core.entity.users.people.Veterinarian;
import vet.inpulse.incardio.core.utils.StringOperator;

public class Exam extends BaseEntity implements Comparable<Exam>, StringFilterable<Exam> {

    @Expose
    private Animal animal;
    @Expose
    private String comment;
    @Expose
    private Calendar date;
    @Expose
    private Calendar dateEnd;
    @Expose
    private Device device;
    @Expose
    private String drugs;
    @Expose
    private Establishment establishment;
    @SerializedName(value = "reference_code")
    @Expose
    private String refCode;
    @Expose
    private Veterinarian veterinarianRequestor;
    @Expose
    private Veterinarian veterinarianResponsible;
    @Expose
    private List<RemoteReport> remoteReportList = new ArrayList<RemoteReport>();
    /**
     * New exams start unfiltered, with status LOCAL_ONLY and no local report.
     */
    private boolean isFiltered = false;
    private ExamStatus status = ExamStatus.LOCAL_ONLY;
    private Report localReport = null;
    @Expose
    private List<Waveform> waveforms = new ArrayList<Waveform>();

    /**
     * Static accessor for the raw refCode field, used by ExamPredicate.
     */
    public static String refCodeOf(final Exam exam) {
        return exam.refCode;
    }

    public Animal getAnimal() {
        return animal;
    }

    public String getComment() {
        return comment;
    }

    public Calendar getDate() {
        return date;
    }

    public Calendar getDateEnd() {
        return dateEnd;
    }

    public Device getDevice() {
        return device;
    }

    public String getDrugs() {
        return drugs;
    }

    public Establishment getEstablishment() {
        return establishment;
    }

    public Report getLocalReport() {
        return localReport;
    }

    @Override
    public Predicate<Exam> getPredicate(final String keyword) {
        return new ExamPredicate(keyword);
    }

    public String getRefCode() {
        return refCode;
    }

    public List<RemoteReport> getRemoteReportList() {
        return remoteReportList;
    }

    public ExamStatus getStatus() {
        return status;
    }

    public Veterinarian getVeterinarianRequestor() {
        return veterinarianRequestor;
    }

    public Veterinarian getVeterinarianResponsible() {
        return veterinarianResponsible;
    }

    public List<Waveform> getWaveforms() {
        return waveforms;
    }

    /**
     * An exam counts as complete once an end date is set, whatever its start date.
     */
    public boolean isComplete() {
        return dateEnd != null;
    }

    public boolean isFiltered() {
        return isFiltered;
    }

    /**
     * True when a local report exists; otherwise true if at least one remote report has status
     * REPORTED. With no local report and an empty remote list the result is false.
     */
    public boolean isReported() {
        boolean report = localReport != null;
        if (!report)
            for (RemoteReport remoteReport : remoteReportList) {
                if (remoteReport.getStatus() == RemoteReport.Status.REPORTED)
                    report = true;
            }
        return report;
    }

    public void setAnimal(Animal animal) {
        this.animal = animal;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setDateEnd(Calendar dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setDrugs(String drugs) {
        this.drugs = drugs;
    }

    public void setEstablishment(Establishment establishment) {
        this.establishment = establishment;
    }

    public void setIsFiltered(boolean isFiltered) {
        this.isFiltered = isFiltered;
    }

    public void setLocalReport(Report localReport) {
        this.localReport = localReport;
    }

    public void setRefCode(final String refCode) {
        this.refCode = refCode;
    }

    public void setRemoteReportList(List<RemoteReport> remoteReportList) {
        this.remoteReportList = remoteReportList;
    }

    public void setStatus(ExamStatus status) {
        this.status = status;
    }

    public void setVeterinarianRequestor(Veterinarian veterinarianRequestor) {
        this.veterinarianRequestor = veterinarianRequestor;
    }

    public void setVeterinarianResponsible(Veterinarian veterinarianResponsible) {
        this.veterinarianResponsible = veterinarianResponsible;
    }

    public void setWaveforms(List<Waveform> waveforms) {
        this.waveforms = waveforms;
    }

    /**
     * Sorts newest first by comparing the argument's date against this one: if this date is 2000
     * ms and the other is 1000 ms, the result is negative and this exam comes first. When either
     * date is missing it compares lastModified the same way, and it returns 0 when either of those
     * is missing too.
     */
    @Override
    public int compareTo(Exam exam) {
        int compare = 0;
        if (getDate() != null && exam.getDate() != null)
            compare = exam.getDate().compareTo(getDate());
        else if (getLastModified() != null && exam.getLastModified() != null)
            compare = exam.getLastModified().compareTo(getLastModified());
        return compare;
    }

    /**
     * Copies the timestamp into a new Calendar in the default time zone; a null timestamp clears
     * the date.
     */
    public void setDate(Timestamp date) {
        if (date != null)
            try {
                Calendar mDate = Calendar.getInstance();
                mDate.setTime(date);
                this.date = mDate;
            } catch (NullPointerException e) {
                this.date = null;
            }
        else
            this.date = null;
    }

    /**
     * Same conversion as setDate(Timestamp), for the end date that isComplete checks.
     */
    public void setDateEnd(Timestamp dateEnd) {
        if (dateEnd != null)
            try {
                Calendar mDateEnd = Calendar.getInstance();
                mDateEnd.setTime(dateEnd);
                this.dateEnd = mDateEnd;
            } catch (NullPointerException e) {
                this.dateEnd = null;
            }
        else
            this.dateEnd = null;
    }

    /**
     * Inner class, so instances come from getPredicate on some Exam, but test works on whichever
     * exam is passed in.
     */
    public class ExamPredicate implements Predicate<Exam> {

        String keyword;

        /**
         * The keyword must be non-null; it is lowercased once here so that test does not repeat
         * the work.
         */
        public ExamPredicate(String keyword) {
            this.keyword = keyword.toLowerCase();
        }

        @Override
        public boolean test(Exam exam) {
            // An empty keyword matches every exam.
            if (keyword.isEmpty())
                return true;
            // Matches when the animal's own predicate accepts the keyword, or when the reference
            // code contains it after StringOperator's normalization. An exam with neither an
            // animal nor a refCode never matches a non-empty keyword.
            Animal animal = exam.getAnimal();
            return animal != null && animal.getPredicate(keyword).test(animal)
                    || (Exam.refCodeOf(exam) != null
                    && StringOperator.containsNormalized(Exam.refCodeOf(exam), keyword));
        }
    }
}
