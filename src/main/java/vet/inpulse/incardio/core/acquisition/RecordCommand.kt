package vet.inpulse.incardio.core.acquisition

/**
 * Private, so only this file can create or match these commands.
 */
private sealed interface RecordCommand {
    data object StartRecording : RecordCommand
    data object StopRecording : RecordCommand
    data object SaveBack : RecordCommand
    data object Finish : RecordCommand
}
