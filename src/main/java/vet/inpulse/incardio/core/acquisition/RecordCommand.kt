package vet.inpulse.incardio.core.acquisition

/**
 * Internal: the handler emits these commands and the persistence collector matches them.
 */
internal sealed interface RecordCommand {
    data object StartRecording : RecordCommand
    data object StopRecording : RecordCommand
    data object SaveBack : RecordCommand
    data object Finish : RecordCommand
}
