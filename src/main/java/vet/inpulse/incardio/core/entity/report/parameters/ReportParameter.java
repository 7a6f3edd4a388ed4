/*
 * This is an immutable record of a report parameter's id, type and value, all fixed in the
 * constructor. A Gson instance set to serialize only exposed fields includes all three.
 */
package vet.inpulse.incardio.core.entity.report.parameters;

import com.google.gson.annotations.Expose;

import java.util.UUID;

/**
 * A named value of a report, stored in the ReportParameter table.
 */
public class ReportParameter {
    @Expose private final UUID id;
    @Expose private final String type;
    @Expose private final String value;

    public ReportParameter(UUID id, String type, String value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }

    public UUID getId() { return id; }
    public String getType() { return type; }
    public String getValue() { return value; }
}
