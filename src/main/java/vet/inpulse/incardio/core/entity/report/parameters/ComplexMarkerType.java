/*
 * Enumerates ten marker parameter types, all of which report an empty unit string.
 */
package vet.inpulse.incardio.core.entity.report.parameters;

public enum ComplexMarkerType implements ParameterType {
    P_INI,
    P,
    P_END,
    QRS_INI,
    R,
    S,
    QRS_END,
    T_INI,
    T,
    T_END;

    @Override
    public String getUnit() {
        return "";
    }
}
