/*
 * Accepts samples one float at a time through addDataPoint.
 */
package med.inpulse.onlineecgview;

public interface DataSink {
    void addDataPoint(float val);
}
