/*
 * Builds a log message with the activity's exam id, read when invoked rather than when
 * constructed.
 */
package vet.inpulse.incardio.acquisition

internal class ExamRecordedLog(val activity: AcquisitionActivity): () -> String {
    override operator fun invoke() = "emitting recorded exam to incardioApp.examRecordedFlow. examId: ${activity.exam.id}"
}
