/*
 * Groups one EcgComplex per lead with global parameters, a selection range, an analysis number and
 * an averaged flag, all marked for Gson. The Exam constructor first checks that the exam has at
 * least one waveform. It then puts a zero Parameter into the global map for every
 * MorphologyAnalysisParameterType and creates an empty EcgComplex for each lead in the first
 * waveform's sampling map, leaving the id null. The second constructor rebuilds an instance from
 * stored values as given. equals and hashCode follow the id when one is set and object identity
 * otherwise.
 */
package vet.inpulse.incardio.core.entity.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import vet.inpulse.incardio.core.entity.exam.Exam;
import vet.inpulse.incardio.core.entity.exam.Lead;
import vet.inpulse.incardio.core.entity.report.parameters.MorphologyAnalysisParameterType;
import vet.inpulse.incardio.core.entity.report.parameters.Parameter;
import vet.inpulse.incardio.core.exceptions.AnalysisException;

public class MorphologyAnalysis {
    // Unique identifier.
    @Expose
    private UUID id;

    // ECG complex of each lead.
    @Expose
    @SerializedName(value = "ecg_complex")
    private Map<Lead, EcgComplex> ecgComplexMap;

    // Global parameters.
    @Expose
    @SerializedName(value = "analysis_parameters")
    private Map<MorphologyAnalysisParameterType, Parameter> globalParameters;

    // Selection markers.
    @Expose
    private final int[] selectionRange;

    /**
     * Stays 0 after the Exam constructor; only setAnalysisNumber or the full constructor changes
     * it.
     */
    @Expose
    private int analysisNumber;

    @Expose
    private boolean averaged;

    public MorphologyAnalysis(Exam exam) throws AnalysisException {
        // A new analysis from an Exam starts as averaged.
        averaged = true;

        if (exam == null) {
            throw new AnalysisException("Fail to create morphology analysis: exam cannot be null.");
        }

        // This check guards the get(0) below, so an empty list fails with AnalysisException
        // instead of an index error.
        if (exam.getWaveforms() == null || exam.getWaveforms().isEmpty()) {
            throw new AnalysisException("Fail to create morphology analysis: exam must have at least one waveform.");
        }

        startAnalysisParameters();

        // Only the first waveform's leads are used; getEcgComplex returns null for a lead missing
        // from it.
        Set<Lead> leadSet = exam.getWaveforms().get(0).getSamplingMap().keySet();
        startComplexMap(leadSet);

        // Both ends start at -1, which setSelectionRange would also accept because -1 <= -1.
        selectionRange = new int[]{-1, -1};
    }

    private void startAnalysisParameters () {
        globalParameters = new HashMap<>();
        for (MorphologyAnalysisParameterType type : MorphologyAnalysisParameterType.values()) {
            globalParameters.put(type, new Parameter(type, 0));
        }

    }

    private void startComplexMap (Set<Lead> lead) {
        ecgComplexMap = new HashMap<>();

        for (Lead l : lead) {
            ecgComplexMap.put(l, new EcgComplex(l));
        }
    }

    // Clear just the analysis parameters.
    public void clearAnalysis () {
        // Each complex loses its data and has its markers and parameters zeroed; the global
        // parameters, selection range and id stay as they were.
        for (Map.Entry<Lead, EcgComplex> ecgComplexEntry: ecgComplexMap.entrySet()) {
            ecgComplexEntry.getValue().clear();
        }
    }

    // Returns true if has the same id.
    @Override
    public boolean equals(Object obj) {
        // Analyses are equal when their ids match; without an id, only the same object is equal.
        if (obj instanceof MorphologyAnalysis && getId() != null) {
            MorphologyAnalysis analysis = (MorphologyAnalysis) obj;
            return this.getId().equals(analysis.getId());
        }

        // With no id here, or an object of another class, this is Object's reference equality.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Equal ids give equal hashes, matching equals; set the id before putting the analysis in
        // a hash-based collection, since setId changes its hash.
        return id != null ? id.hashCode() : super.hashCode();
    }

    public int getAnalysisNumber() {
        return analysisNumber;
    }

    public EcgComplex getEcgComplex(Lead lead) {
        return ecgComplexMap.get(lead);
    }

    public Map<Lead, EcgComplex> getEcgComplexMap() {
        return ecgComplexMap;
    }

    public Map<MorphologyAnalysisParameterType, Parameter> getGlobalParameters() {
        return globalParameters;
    }

    public UUID getId() {
        return id;
    }

    /**
     * Returns the array itself, so writes through it change the stored range directly.
     */
    public int[] getSelectionRange() {
        return selectionRange;
    }

    public void setAnalysisNumber(int analysisNumber) {
        this.analysisNumber = analysisNumber;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public boolean isAveraged() {
        return averaged;
    }

    public void setAveraged(boolean averaged) {
        this.averaged = averaged;
    }

    public void setSelectionRange(int start, int end) {

        // For example, (10, 10) is stored, while (20, 10) throws IllegalArgumentException with no
        // message and leaves the old range untouched.
        if (start > end) {
            throw new IllegalArgumentException();
        }
        selectionRange[0] = start;
        selectionRange[1] = end;
    }

    // Returns the morphology analysis in string format.
    @Override
    public String toString () {
        // Prints the id and each global parameter as a float, then each complex's own toString,
        // all in HashMap order.
        String out = "==========\nAnalise ID: " + id + "\n";

        out += "Parametros globais:\n";
        for (Map.Entry<MorphologyAnalysisParameterType, Parameter> parameterEntry : globalParameters.entrySet()) {
            Parameter parameter = parameterEntry.getValue();
            out += "\t" + parameter.getType().toString() + " = " + parameter.floatValue() + '\n';
        }

        for (Map.Entry<Lead, EcgComplex> complexEntry : ecgComplexMap.entrySet()) {
            EcgComplex complex = complexEntry.getValue();
            out += complex.toString();
        }

        out += "==========\n";
        return out;
    }

    /**
     * The maps are stored as given, and the selection pair is stored without the start <= end
     * check of setSelectionRange.
     */
    public MorphologyAnalysis(UUID id, int selectionStart, int selectionEnd, int analysisNumber, boolean averaged,
            Map<Lead, EcgComplex> ecgComplexMap, Map<MorphologyAnalysisParameterType, Parameter> globalParameters) {
        this.id = id;
        this.ecgComplexMap = ecgComplexMap;
        this.globalParameters = globalParameters;
        selectionRange = new int[]{selectionStart, selectionEnd};
        this.analysisNumber = analysisNumber;
        this.averaged = averaged;
    }

}
