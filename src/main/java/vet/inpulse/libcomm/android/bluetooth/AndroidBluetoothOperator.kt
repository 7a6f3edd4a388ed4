/*
 * Connects to a Bluetooth device over an insecure RFCOMM socket and exposes its streams as okio
 * buffered sink and source for the IOOperator read and write hooks. open cancels any running
 * discovery, connects with a retry, wraps the socket streams and only then marks the operator
 * connected. flush is skipped while not connected, but timeout, tryToReadFromIO and tryToWriteOnIO
 * use the wrapped streams unconditionally, so they need a successful open first. close clears the
 * connected flag under a fair lock and closes the socket. Reads and writes log hex snapshots at
 * trace level through peeks, so logging never consumes stream bytes.
 */
package vet.inpulse.libcomm.android.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import java.io.IOException
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.Timeout
import okio.buffer
import okio.sink
import okio.source
import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.log.libcommIoLogModule
import vet.inpulse.libcomm.core.util.printAsHex
import vet.inpulse.shared.all.log.LoggerInterface
import vet.inpulse.shared.all.log.trace

@SuppressLint("MissingPermission")
class AndroidBluetoothOperator(
	private val adapter: BluetoothAdapter,
	private val device: BluetoothDevice
) : IOOperator() {

	companion object {
		val SPP_UUID : UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
	}

	private val logger: LoggerInterface = libcommIoLogModule.getLogger(AndroidBluetoothOperator::class)

	/**
	 * Runs f up to n times and rethrows the last failure; with n = 2, the first failure leaves
	 * remaining at 1 and retries, the second leaves it at 0 and throws.
	 */
	private inline fun <T> tryN(n: Int, f: () -> T): T {
		var remaining = n
		while (remaining-- >= 0) try {
			return f()
		} catch (ex: Exception) {
			if (remaining <= 0) throw ex else continue
		}
		throw IllegalStateException("should never get here, ever")
	}

	override val `interface`: Interface
		get() = Interface.BLUETOOTH_NATIVE

	private val lock: Lock = ReentrantLock(true)
	private val isConnected = AtomicBoolean(false)
	private lateinit var sockSink : BufferedSink
	private lateinit var sockSource : BufferedSource

	override fun isOpened(): Boolean =
		isConnected.get()

	override fun open(): Boolean {
		logger.d { "open: Trying to open Bluetooth port" }
		val socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID)
		this.socket = socket

		try {
			if (adapter.isDiscovering) {
				logger.d { "open: adapter was discovering, attempt to cancel" }
				if (!adapter.cancelDiscovery()) {
					logger.d { "open: adapter failed to cancel discovery"}
					throw IOException("adapter failed to cancel discovery")
				}
			}

			tryN(2) {
				logger.d { "open: Try to connect" }
				socket.connect()
			}
		} catch (ex: Exception) {
			// A failed connect leaves isConnected false; the socket is closed quietly so the
			// original exception is the one rethrown.
			runCatching { socket.close() }
			throw ex
		}

		// once connected
		sockSink = socket.outputStream.sink().buffer()
		sockSource = socket.inputStream.source().buffer()

		logger.d { "open: Opened Bluetooth port successfully" }

		// set state booleans
		lock.withLock {
			isConnected.set(true)
		}

		return true
	}

	override fun flush() {
		if (isOpened()) {
			sockSink.flush()
		}
	}

	override fun close() {
		if (isOpened()) {
			lock.withLock {
				// Checked again under the lock so that, of concurrent callers, only the first
				// closes the socket.
				if (isOpened()) {
					isConnected.set(false)

					if (this::socket.isInitialized) {
						socket.close()
						logger.d { "close: Closed Bluetooth port" }
					}
				}
			}
		}
	}

	override fun timeout(): Timeout =
		sockSource.timeout()

	private val snifferReadBuffer : Buffer
		by lazy {  Buffer() }

	private lateinit var socket : BluetoothSocket

	override fun tryToReadFromIO(sink: Buffer, byteCount: Long): Long {
		// Peeking into snifferReadBuffer and draining it with readByteArray keeps the buffer empty
		// for the next call.
		logger.trace {
			// peeks the incoming bytes only when the message is actually built
			val numRead = sockSource.peek().read(
				snifferReadBuffer, byteCount
			)
			"<--- ${snifferReadBuffer.readByteArray().printAsHex()}.  " +
			"numRead $numRead"
		}

		// Returns the count okio reports, -1 at end of stream.
		return sockSource.read(sink, byteCount)
	}

	override fun tryToWriteOnIO(source: Buffer, byteCount: Long) {
		logger.trace {
			val peekSnapshotBytes = source
				.peek()
				.readByteArray(byteCount)
				.printAsHex()
			("---> $peekSnapshotBytes")
		}

		// Bytes go into the buffer of sockSink and may not reach the socket until flush.
		sockSink.write(source, byteCount)
	}
}
