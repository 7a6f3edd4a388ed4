package vet.inpulse.libcomm.core.io

import java.io.IOException
import okio.Buffer
import okio.Sink
import okio.Source
import vet.inpulse.libcomm.core.log.libcommIoLogModule

/**
 * The purpose of this class is to automatically behave like a generic transmission channel
 * and hides all the tricks required for channel maintainability.
 *
 * A [IOOperator] is needing a constant close and open calls in order to maintain connectivity.
 * We automatically detects if channel is closed in order to suspend I/Os and attempting to establish a connection
 * re-establishment.
 */
abstract class IOOperator : Source, Sink {

    enum class Interface(val id: Int) {
        VIRTUAL(0x01),
        USB_SERIAL(0x02),
        USB_HID(0x03),
        BLUETOOTH_DONGLE(0x04),
        BLUETOOTH_NATIVE(0x05),
        SOCKET_TCP(0x06)
        ;

        /**
         * Both the dongle and the native stack count as Bluetooth.
         */
        val isBluetooth: Boolean get() = this == BLUETOOTH_NATIVE || this == BLUETOOTH_DONGLE
        val isUsb: Boolean get() = this == USB_HID || this == USB_SERIAL
    }

    private val logger = libcommIoLogModule.getLogger(this::class)

    /**
     * Open the target link if not already opened
     * @return true if link is opened, false otherwise
     */
    @Throws(InterruptedException::class)
    abstract fun open(): Boolean

    /**
     * Close the current link
     * The actual close may not be synchronously done. [isOpened] flag may not be immediately false
     */
    abstract override fun close()

    /**
     * @return true if the link is totally opened or false if not or "close" was called without confirmation
     */
    abstract fun isOpened(): Boolean

    /**
     * Returns generic interface type for this [IOOperator]
     */
    abstract val `interface`: Interface

    /**
     * Keeps reading until bytes arrive or the link closes, and returns -1 (end of stream) once it
     * is closed. An exception while the link is still open goes to the caller. One raised after
     * the link closed only counts as end of stream.
     */
    override fun read(sink: Buffer, byteCount: Long): Long {
        // try to read -> if fails check opened flag; if false -> keep trying, if true -> raise error
        var out = 0L
        // A result of 0 means no data yet, so the loop tries again instead of returning 0 to the
        // caller.
        while (isOpened() && out == 0L) {
            try {
                out = tryToReadFromIO(
                    sink = sink,
                    byteCount = byteCount
                )
            } catch (e: Exception) {
                logger.d { "Failed to read from IO due to ${e.message}" }
                // The link is checked again after the failure because a close may have caused it.
                // In that case the error is swallowed.
                if (isOpened()) {
                    logger.w(error = e) { "Failed to read from IO while it was opened due to ${e.message}. This error will go downstream" }
                    throw e
                }
                out = -1L
            }
        }
        // If the link closed during the last attempt, -1 is returned even when bytes were read.
        return if (isOpened()) out else -1L
    }

    /**
     * @return the amount of byte read if some and if [sink] length is not 0, 0 if there is no available this time and -1 if link is dead
     */
    @Throws(IOException::class)
    abstract fun tryToReadFromIO(sink: Buffer, byteCount: Long): Long

    /**
     * When the link is not opened the bytes are dropped without an error. A failure that happens
     * after a close is swallowed as well.
     */
    override fun write(source: Buffer, byteCount: Long) {
        if (isOpened()) {
            try {
                tryToWriteOnIO(
                    source = source,
                    byteCount = byteCount
                )
            } catch (e: Exception) {
                logger.d { "Failed to write on IO due to ${e.message}." }
                if (isOpened()) {
                    logger.w(error = e) { "Failed to write on IO while opened due to ${e.message}. This error will go downstream" }
                    throw e
                }
            }
        }
    }

    /**
     * [byteCount] bytes have been provided by [source], write them onto the IO interface
     */
    @Throws(IOException::class)
    abstract fun tryToWriteOnIO(source: Buffer, byteCount: Long)
}
