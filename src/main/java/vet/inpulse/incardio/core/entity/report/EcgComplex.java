/*
 * Holds the samples of one lead's ECG complex and two maps of measured values, one keyed by marker
 * type and one by parameter type, with fields marked for Gson. The single-lead constructor calls
 * clear(), which puts a zero-valued Parameter into both maps for every enum constant, so a lookup
 * by any known type finds an entry. The full constructor stores the given id, data and maps as
 * they are and does not fill them. toString prints the sample count, then the markers as ints and
 * the parameters as floats.
 */
package vet.inpulse.incardio.core.entity.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import vet.inpulse.incardio.core.entity.exam.Lead;
import vet.inpulse.incardio.core.entity.report.parameters.ComplexMarkerType;
import vet.inpulse.incardio.core.entity.report.parameters.ComplexParameterType;
import vet.inpulse.incardio.core.entity.report.parameters.Parameter;
import vet.inpulse.incardio.core.entity.report.parameters.ParameterType;

public class EcgComplex {
    /**
     * Serialized under the JSON key "uuid"; it stays null after the single-lead constructor until
     * setId is called.
     */
    @SerializedName(value = "uuid")
    @Expose  (serialize = true, deserialize = true)
    private UUID id;

    @Expose
    private final Lead lead;

    @Expose
    private float[] complexData;

    /**
     * Both maps are final, so clear() resets the same map objects in place instead of replacing
     * them.
     */
    @Expose
    private final Map<ComplexMarkerType, Parameter> markers;
    @Expose
    private final Map<ComplexParameterType, Parameter> parameters;

    public EcgComplex(Lead lead) {
        this.lead = lead;
        markers = new HashMap<>();
        parameters = new HashMap<>();
        complexData = null;
        // clear() is final, so calling it here cannot run a subclass override on a half-built
        // object.
        clear();
    }

    // Initialize values.
    public final void clear () {
        complexData = null;

        // Parameters.
        for (ComplexMarkerType markerType : ComplexMarkerType.values()) {
            // put replaces any entry already there, so repeated clear() calls keep exactly one
            // zero Parameter per type, and Parameter objects a caller held from before are no
            // longer in the map.
            markers.put(markerType, new Parameter(markerType, 0));
        }

        for (ComplexParameterType parameterType : ComplexParameterType.values()) {
            parameters.put(parameterType, new Parameter(parameterType, 0));
        }
    }

    /**
     * Returns the stored array itself, so a caller's writes to it change this complex; it is null
     * until setComplexData is called.
     */
    public float[] getComplexData() {
        return complexData;
    }

    public UUID getId() {
        return id;
    }

    public Lead getLead() {
        return lead;
    }

    /**
     * Both map getters return the live maps, so callers read and change values in place.
     */
    public Map<ComplexMarkerType, Parameter> getMarkers() {
        return markers;
    }

    public Map<ComplexParameterType, Parameter> getParameters() {
        return parameters;
    }

    public void setComplexData(float[] complexData) {
        this.complexData = complexData;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // A complex with 200 samples prints "Data size: 200" and a null array prints 0; map
        // entries appear in HashMap order, not enum order.
        String out = "\tEcgComplex " + lead + '\n';
        if (complexData != null) {
            out += "\t\tData size: " + complexData.length + '\n';
        } else {
            out += "\t\tData size: 0\n";
        }
        out += "\t\tMarkers: ";

        for (Map.Entry<ComplexMarkerType, Parameter> markerEntry : markers.entrySet()) {
            Parameter parameter = markerEntry.getValue();
            ParameterType type = parameter.getType();
            int number = parameter.intValue();
            out += "[" + type + ": " + number + "] ";
        }
        out += "\n\t\tParameters: ";
        for (Map.Entry<ComplexParameterType, Parameter> parameterEntry : parameters.entrySet()) {
            Parameter parameter = parameterEntry.getValue();
            ParameterType type = parameter.getType();
            float number = parameter.floatValue();
            out += "[" + type + ": " + number + "] ";
        }
        out += '\n';

        return out;
    }

    /**
     * The maps are kept as given, so a type missing from them returns null from get until clear()
     * adds every type.
     */
    public EcgComplex(UUID id, Lead lead, float[] complexData, Map<ComplexMarkerType, Parameter> markers,
            Map<ComplexParameterType, Parameter> parameters) {
        this.id = id;
        this.lead = lead;
        this.complexData = complexData;
        this.markers = markers;
        this.parameters = parameters;
    }

}
