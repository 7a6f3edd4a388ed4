/*
 * Pairs a fixed parameter type with a replaceable numeric value, and takes the unit from the type.
 */
package vet.inpulse.incardio.core.entity.report.parameters;

import com.google.gson.annotations.Expose;

public class Parameter {

    @Expose
    private final ParameterType type;
    @Expose
    private Number value;

    public Parameter(ParameterType type, Number value) {
        this.type = type;
        this.value = value;
    }

    public float floatValue() {
        return value.floatValue();
    }

    public ParameterType getType() {
        return type;
    }

    public String getUnit() {
        return type.getUnit();
    }

    /**
     * Truncates through Number.intValue, so a Double value of 2.7 gives 2; a null value throws
     * NullPointerException.
     */
    public int intValue() {
        return value.intValue();
    }

    public void setValue(Number value) {
        this.value = value;
    }
}
