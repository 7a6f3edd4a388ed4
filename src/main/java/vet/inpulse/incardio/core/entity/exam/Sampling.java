/*
 * Pairs one lead with its float samples and, once set, the id of the waveform they belong to.
 */
package vet.inpulse.incardio.core.entity.exam;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class Sampling {

    @Expose
    @SerializedName("waveform")
    private UUID waveformId;
    @Expose
    private Lead lead;

    private float[] data;

    public Sampling(Lead lead, float[] data) {
        this.lead = lead;
        this.data = data;
    }

    public float[] getData() {
        return data;
    }

    public Lead getLead() {
        return lead;
    }

    public UUID getWaveformId() {
        return waveformId;
    }

    public void setData(float[] data) {
        this.data = data;
    }

    public void setLead(Lead lead) {
        this.lead = lead;
    }

    public void setWaveformId(UUID waveformId) {
        this.waveformId = waveformId;
    }

    /**
     * Number of samples; data must be non-null.
     */
    public int size() {
        return data.length;
    }
}
