/*
 * Carries the IOOperator byte transport over a TCP connection to a fixed address and port, using
 * Okio streams wrapped around a java.net.Socket. open creates the socket and both streams
 * together, and writes, reads, flush and timeout go straight to those streams, so open must
 * succeed first. Whether the operator is open is judged only by the socket's closed flag, so close
 * leaves the fields set instead of clearing them.
 */
package vet.inpulse.libcomm.core.io.socket

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.util.concurrent.atomic.AtomicLong

import okio.Buffer
import okio.Sink
import okio.Source
import okio.Timeout
import okio.sink
import okio.source

import vet.inpulse.libcomm.core.io.IOOperator

class SocketOperator(
    val address: InetAddress,
    val port: Int,
) : IOOperator() {

    var socket: Socket? = null

    private val bytesReceived = AtomicLong()

    private var sockSink: Sink? = null
    private var sockSource: Source? = null

    override fun flush() {
        sockSink?.flush()
    }

    override fun open(): Boolean {
        // Zeroed on every call, before the already-open check, so reopening an open operator still
        // resets the count.
        bytesReceived.set(0)
        if (isOpened()) {
            return true
        }
        // A failed connect is swallowed here: socket becomes null and open returns false.
        socket = try {
            Socket(address, port).also { socket ->
                sockSink = socket.sink()
                sockSource = socket.source()
            }
        } catch (ignore: IOException) {
            null
        }
        return socket != null
    }

    override fun close() {
        if (!isOpened()) {
            return
        }

        try {
            sockSink?.flush()
            socket?.close()
        } catch (ignore: Exception) {

        }
    }

    /**
     * False both when no socket was ever created and when it has been closed.
     */
    override fun isOpened(): Boolean = socket?.isClosed == false

    override val `interface`: Interface
        get() = Interface.SOCKET_TCP

    override fun tryToWriteOnIO(source: Buffer, byteCount: Long) {
        (sockSink ?: throw IOException("Failed to write: Socket is already closed"))
            .write(source, byteCount)
    }

    override fun tryToReadFromIO(sink: Buffer, byteCount: Long): Long {
        // Returns -1, the end-of-stream value, when open never produced a source.
        return sockSource?.read(sink, byteCount) ?: -1
    }

    override fun timeout(): Timeout {
        return sockSource?.timeout() ?: throw IOException("Socket is already closed")
    }
}
