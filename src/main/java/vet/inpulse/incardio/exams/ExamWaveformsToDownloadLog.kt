/*
 * Supplies, as a String-returning function, the fixed log message naming
 * examWaveformsToDownload().
 */
package vet.inpulse.incardio.exams

internal object ExamWaveformsToDownloadLog : () -> String {
    override fun invoke() = "examWaveformsToDownload()"
}
