/*
 * Singleton message with no fields, typed GoToBootloader; toString returns its bare name.
 */
package vet.inpulse.libcomm.core.protocol.message

data object GoToBootloader : Message(MessageType.GoToBootloader) {
    override fun toString(): String = "GoToBootloader"
}
