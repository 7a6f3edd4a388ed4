/*
 * Holds one report on an Exam: the analysing Veterinarian, comment, conclusion and information
 * text, a date, a PDF file, the morphology analyses, report parameters, rhythm analysis and chart
 * pages, with fields marked for Gson and some renamed. The constructor rejects a null exam. It
 * starts the three lists empty and the rhythm analysis as a new instance, so those getters return
 * non-null until a setter replaces them, while the other fields start null. The exam is final and
 * fixed for the life of the report.
 */
package vet.inpulse.incardio.core.entity.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vet.inpulse.incardio.core.entity.BaseEntity;
import vet.inpulse.incardio.core.entity.exam.Exam;
import vet.inpulse.incardio.core.entity.report.chartpage.ReportChartPage;
import vet.inpulse.incardio.core.entity.report.parameters.ReportParameter;
import vet.inpulse.incardio.core.entity.users.people.Veterinarian;

public class Report extends BaseEntity {
    // Examination
    @Expose
    private final Exam exam;

    // Analyzed.
    @Expose
    @SerializedName(value = "analyst")
    private Veterinarian analist;
    @Expose
    private String comment;
    @Expose
    private String conclusion;
    @Expose
    private Calendar date;
    @Expose
    @SerializedName(value = "information")
    private String info;
    @Expose
    @SerializedName(value = "pdf")
    private File reportPDF;

    // Morphology Analysis list.
    @Expose
    private List<MorphologyAnalysis> morphologyAnalysisList;

    // General parameters list.
    @Expose
    private List<ReportParameter> reportParameters;

    // Resume.
    @Expose
    private RythmAnalysis rythmAnalysis;

    @Expose
    private List<ReportChartPage> chartPageList;


    public Report (Exam exam) {
        // Fails at construction with a message instead of storing a null exam.
        if (exam == null) {
            throw new NullPointerException("The exam of a new Report must be not null.");
        }
        this.exam = exam;
        morphologyAnalysisList = new ArrayList<>();
        reportParameters = new ArrayList<>();
        // The new RythmAnalysis has a null hrvData list and all three frequencies at 0.
        rythmAnalysis = new RythmAnalysis();
        chartPageList = new ArrayList<>();
    }

    public Veterinarian getAnalist() {
        return analist;
    }

    public List<ReportChartPage> getChartPageList() {
        return chartPageList;
    }

    public String getComment() {
        return comment;
    }

    public String getConclusion() {
        return conclusion;
    }

    public Calendar getDate() {
        return date;
    }

    public Exam getExam() {
        return exam;
    }

    public String getInfo() {
        return info;
    }

    public List<MorphologyAnalysis> getMorphologyAnalysisList() {
        return morphologyAnalysisList;
    }

    public File getReportPDF() {
        return reportPDF;
    }

    public List<ReportParameter> getReportParameters() {
        return reportParameters;
    }

    public RythmAnalysis getRythmAnalysis() {
        return rythmAnalysis;
    }

    public void setAnalist(Veterinarian analist) {
        this.analist = analist;
    }

    public void setChartPageList(List<ReportChartPage> chartPageList) {
        this.chartPageList = chartPageList;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setConclusion(String conclusion) {
        this.conclusion = conclusion;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMorphologyAnalysisList(List<MorphologyAnalysis> morphologyAnalysisList) {
        // The list setters replace the whole list, so passing null makes the matching getter
        // return null.
        this.morphologyAnalysisList = morphologyAnalysisList;
    }

    public void setReportPDF(File reportPDF) {
        this.reportPDF = reportPDF;
    }

    public void setReportParameters(List<ReportParameter> reportParameters) {
        this.reportParameters = reportParameters;
    }

    public void setRythmAnalysis(RythmAnalysis rythmAnalysis) {
        this.rythmAnalysis = rythmAnalysis;
    }


    @Override
    public String toString() {
        // id is the field inherited from BaseEntity; null text fields print as the word "null"
        // through string concatenation.
        String out = "Report " + this.id + "\n";

        out += "Coment\u00e1rio: " + comment + "\n";
        out += "Conclus\u00e3o: " + conclusion + "\n";
        out += "Info: " + info + "\n";

        out += "An\u00e1lise relacionada:\n";

        return out;
    }

    // Set the date passing a Timestamp.
    public void setDate (Timestamp dateTimestamp) {
        // This overloads setDate(Calendar), so a caller passing a literal null must cast it to
        // pick one; a null Timestamp clears the date.
        try {
            if (dateTimestamp != null) {
                // Calendar.getInstance uses the default time zone and locale, and setTime then
                // moves it to the timestamp's instant.
                Calendar dateCalendar = Calendar.getInstance();
                // Timestamp is a Date, so setTime accepts it; precision below a millisecond is
                // lost because Calendar holds milliseconds.
                dateCalendar.setTime(dateTimestamp);
                date = dateCalendar;
            } else {
                date = null;
            }
        } catch (NullPointerException e) {
            date = null;
        }
    }
}
