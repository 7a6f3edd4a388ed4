/*
 * Debounces the beep source, so a different source takes over only after repeated reports; both
 * methods lock the instance.
 */
package vet.inpulse.core.acquisition.modules

class BeepSourceControl constructor(
    currentSource: BeepSource = BeepSource.ECG,
    val changeSourceThreshold: Int = 3
) {
    private var currentSource = currentSource

    private var changeSourceCounter: Int = 0

    private var nextSource: BeepSource = BeepSource.ECG

    /**
     * With threshold 3, the first report of a new source only makes it the candidate at count 0,
     * and three more reports switch to it. Reports of the current source leave the count
     * unchanged.
     */
    @Synchronized
    fun addCount(source: BeepSource) {
        if (currentSource != source) {
            if (nextSource != source) {
                nextSource = source
                changeSourceCounter = 0
            } else {
                changeSourceCounter++
                if (changeSourceCounter >= changeSourceThreshold) {
                    currentSource = source
                }
            }
        }
    }

    @Synchronized
    fun getSource(): BeepSource {
        return currentSource
    }

}
