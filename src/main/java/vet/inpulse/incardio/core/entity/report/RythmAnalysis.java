/*
 * Holds rhythm results for a report: a list of integer HRV values and the minimum, mean and
 * maximum frequencies, all marked for Gson. A new instance has hrvData null and all three
 * frequencies at 0. The setters store values as given, without checking that minimum <= mean <=
 * maximum.
 */
package vet.inpulse.incardio.core.entity.report;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RythmAnalysis {
    @Expose
    private List<Integer> hrvData;
    @Expose
    private float minFrequency;
    @Expose
    private float meanFrequency;
    @Expose
    private float maxFrequency;

    /**
     * Returns the stored list reference, so a caller's changes to it show here.
     */
    public List<Integer> getHrvData() {
        return hrvData;
    }

    public float getMaxFrequency() {
        return maxFrequency;
    }

    public float getMeanFrequency() {
        return meanFrequency;
    }

    public float getMinFrequency() {
        return minFrequency;
    }

    public void setHrvData(List<Integer> hrvData) {
        this.hrvData = hrvData;
    }

    public void setMaxFrequency(float maxFrequency) {
        this.maxFrequency = maxFrequency;
    }

    public void setMeanFrequency(float meanFrequency) {
        this.meanFrequency = meanFrequency;
    }

    public void setMinFrequency(float minFrequency) {
        this.minFrequency = minFrequency;
    }

}
