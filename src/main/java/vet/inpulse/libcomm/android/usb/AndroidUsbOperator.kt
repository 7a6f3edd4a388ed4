/*
 * Connects one USB HID device to the IOOperator byte stream by moving 64-byte reports with bulk
 * transfers. open gets USB permission, suspending on a broadcast if needed, then setupConnection
 * opens the device, claims a HID interface and records its in and out endpoints. Texas-controlled
 * devices frame each report with a length byte at index 1 and payload from index 2; other devices
 * put the length byte at index 0 and payload from index 1. The opened flag gates reads and writes
 * and is cleared by close or by a detach broadcast for this device. open must succeed first,
 * because the connection, interface and endpoint fields are only set in setupConnection.
 */
package vet.inpulse.libcomm.android.usb

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.S
import android.os.Build.VERSION_CODES.O
import android.os.Build.VERSION_CODES.TIRAMISU

import java.io.IOException
import java.util.Arrays
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume
import kotlin.math.min

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

import okio.Buffer
import okio.Timeout

import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.log.libcommIoLogModule
import vet.inpulse.libcomm.core.util.printAsHex
import vet.inpulse.shared.all.log.LoggerInterface
import vet.inpulse.shared.all.log.trace

internal class AndroidUsbOperator(
    private val context: Context,
    private val manager: UsbManager,
    private val device: UsbDevice
) : IOOperator() {

    private val isControlledByTexasUC = device.vendorId == 8263 // Texas 8263 vendor ID
    /**
     * These four fields are set only by setupConnection. Reads and writes touch them only after
     * opened is true, and close touches them only after connectionOpened is true.
     */
    private lateinit var deviceConnection: UsbDeviceConnection
    private lateinit var usbInterface: UsbInterface
    private lateinit var outEndpoint: UsbEndpoint
    private lateinit var inEndpoint: UsbEndpoint
    private val opened = AtomicBoolean(false)
    /**
     * This stays true after a detach clears opened, so close still releases the interface and
     * closes the connection exactly once.
     */
    private val connectionOpened = AtomicBoolean(false)
    private val detachReceiverRegistered = AtomicBoolean(false)
    private val logger: LoggerInterface = libcommIoLogModule.getLogger(AndroidUsbOperator::class)

    internal companion object {
        private const val RECEIVE_BUFFER_SIZE: Int = 64

        private const val ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION"
        private const val HID_DATA_OFFSET_TEXAS = 2
        private const val HID_DATA_SIZE_TEXAS = 62
        private const val HID_SIZE_OFFSET_TEXAS = 1
        private const val BUFFER_SIZE = 64
    }

    /**
     * Each write call zero-fills this once at its start, not for every chunk. The length byte
     * tells the device how many payload bytes in each report count.
     */
    internal val writeBuffer: ByteArray = ByteArray(BUFFER_SIZE)

    internal val receiveBuffer: ByteArray = ByteArray(RECEIVE_BUFFER_SIZE)

    override fun open(): Boolean {
        return if (manager.hasPermission(device)) {
            logger.d { "open: has permission already" }
            setupConnection()
        } else {
            // This blocks the calling thread until the permission broadcast resumes the coroutine
            // or permission setup fails.
            val isGranted = runBlocking { suspendRequestPermission() }
            if (isGranted) {
                logger.d { "open: Permission granted" }
                setupConnection()
            } else {
                logger.d { "open: Permission not granted" }
                false
            }
        }
    }

    override fun isOpened(): Boolean = opened.get()

    override val `interface`: IOOperator.Interface
        get() = IOOperator.Interface.USB_HID

    @Suppress("BlockingMethodInNonBlockingContext")
    override fun tryToReadFromIO(sink: Buffer, byteCount: Long): Long {
        if (!opened.get()) {
            return -1
        }

        // A timeout of 0 makes the transfer wait with no limit. A zero or negative result skips
        // the sink and is returned as is, and a closed operator returns -1.
        var receivedBytes = deviceConnection.bulkTransfer(inEndpoint, receiveBuffer, RECEIVE_BUFFER_SIZE, 0)
        if (receivedBytes > 0) {
            var offset = 0
            if (isControlledByTexasUC) {
                // Texas reports carry the payload length in byte 1 and the payload from byte 2
                offset = HID_DATA_OFFSET_TEXAS
                val available = (receivedBytes - HID_DATA_OFFSET_TEXAS).coerceAtLeast(0)
                val reportedSize = receiveBuffer[HID_SIZE_OFFSET_TEXAS].toInt() and 0xFF
                // Example: 64 bytes arrive and byte 1 holds 10, so available is 62 and 10 bytes
                // are copied from index 2. A length byte of 200, read unsigned, is capped at 62.
                receivedBytes = min(reportedSize, min(available, HID_DATA_SIZE_TEXAS))
                sink.write(receiveBuffer, HID_DATA_OFFSET_TEXAS, receivedBytes)
            } else {
                sink.write(receiveBuffer, 0, receivedBytes)
            }
            // The offset makes the hex dump cover only the payload, not the Texas header bytes.
            logger.trace { "<--- ($receivedBytes): ${receiveBuffer.printAsHex(offset, receivedBytes)}" }
        }

        return receivedBytes.toLong()
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    override fun tryToWriteOnIO(source: Buffer, byteCount: Long) {
        if(!opened.get()) {
            throw IOException("device is closed")
        }

        // total holds the bytes still to send. It sets the size of the next chunk.
        var total = byteCount.toInt()
        var dataOffset = 1

        Arrays.fill(writeBuffer, 0)

        var offset = 0
        // Each pass sends one full 64-byte report. Example for 100 bytes: a non-Texas device gets
        // chunks of 63 then 37, and a Texas device gets 62 then 38. If a detach clears opened
        // partway, the loop stops and the rest stays in source without an exception.
        while (isOpened() && offset.toLong() != byteCount) {
            val readBytes: Int
            if (isControlledByTexasUC) {
                dataOffset = HID_DATA_OFFSET_TEXAS
                val targetSize = min(total, HID_DATA_SIZE_TEXAS)
                readBytes = source.read(writeBuffer, HID_DATA_OFFSET_TEXAS, targetSize)
                writeBuffer[HID_SIZE_OFFSET_TEXAS] = targetSize.toByte()
            } else {
                val targetSize = min(total, BUFFER_SIZE - 1)
                readBytes = source.read(writeBuffer, 1, targetSize)
                writeBuffer[0] = targetSize.toByte()
            }

            // The report length is always BUFFER_SIZE, whatever the payload size. The timeout is
            // 1000 ms, and a negative result becomes an IOException.
            val written = deviceConnection.bulkTransfer(outEndpoint, writeBuffer, BUFFER_SIZE, 1_000)
            if (written < 0) {
                throw IOException("usb write error: $written")
            }
            logger.trace { "--> ($readBytes): ${writeBuffer.printAsHex(dataOffset, readBytes)}" }
            offset += readBytes
            total = (byteCount - offset).toInt()
        }
    }

    /**
     * Nothing to do here, because every chunk is already sent by bulkTransfer before the write
     * returns.
     */
    override fun flush() {
    }

    /**
     * Each call returns a new Timeout set to one second.
     */
    override fun timeout(): Timeout = Timeout().timeout(1, TimeUnit.SECONDS)

    override fun close() {
        // opened is cleared first so reads and writes stop before the connection is released. Each
        // compareAndSet below lets a repeated close release its resource only once.
        opened.set(false)
        if (connectionOpened.compareAndSet(true, false)) {
            synchronized(this) {
                logger.d { "close: Releasing interface" }
                val released = deviceConnection.releaseInterface(usbInterface)
                if (released)
                    logger.d { "close: Released successfully" }
                deviceConnection.close()
            }
        }
        if (detachReceiverRegistered.compareAndSet(true, false)) {
            context.unregisterReceiver(detachReceiver)
        }
    }

    /**
     * This is built when the object is constructed, so it exists before setupConnection registers
     * it. It only flips opened and leaves releasing the connection to close.
     */
    private val detachReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.action
            if (UsbManager.ACTION_USB_DEVICE_DETACHED == action) {
                // From TIRAMISU onward the typed getParcelableExtra overload is used. Older
                // versions use the deprecated generic form.
                val detachedDevice = if (SDK_INT >= TIRAMISU)
                    intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice::class.java)
                else
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)

                // A detach broadcast for this device clears opened. Reads then return -1 and
                // writes throw.
                if (detachedDevice == device) {
                    logger.d { "onReceive: device has been detached" }
                    opened.set(false)
                }
            }
        }
    }

    /**
     * Returns true at the first HID interface that can be claimed, with force set to true. A
     * failed claim moves on to the next interface, and usbInterface is then overwritten. If
     * several endpoints share a direction, the last one wins. If openDevice returns null or no HID
     * interface is claimed, the method returns false, closing any connection it opened first.
     */
    private fun setupConnection(): Boolean {
        manager.openDevice(device)?.let {
            deviceConnection = it
            logger.d { "open: Device opened" }

            for (i in 0 until device.interfaceCount) {
                val usbIf = device.getInterface(i)
                if (usbIf.interfaceClass == UsbConstants.USB_CLASS_HID) {
                    usbInterface = usbIf
                    if (!deviceConnection.claimInterface(usbIf, true))
                        continue
                    logger.d { "open: Interface claimed" }

                    for (j in 0 until usbIf.endpointCount) {
                        val endPoint = usbIf.getEndpoint(j)
                        if (endPoint.direction == UsbConstants.USB_DIR_IN) {
                            inEndpoint = endPoint
                        }
                        else if (endPoint.direction == UsbConstants.USB_DIR_OUT) {
                            outEndpoint = endPoint
                        }
                    }

                    // connectionOpened is set before opened, so close can always release a
                    // connection that reads and writes may be using.
                    connectionOpened.set(true)
                    opened.set(true)
                    logger.d { "open: Port opened" }

                    val filter = IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED)

                    context.registerReceiver(detachReceiver, filter)
                    detachReceiverRegistered.set(true)

                    return true
                }
            }
            it.close()
        }
        return false
    }

    /**
     * Registers a receiver for ACTION_USB_PERMISSION, then asks UsbManager for permission with a
     * PendingIntent that broadcasts that action to this package. The receiver unregisters itself
     * and resumes with EXTRA_PERMISSION_GRANTED, or false if that extra is absent. Cancelling
     * unregisters the receiver, and any exception during setup resumes with false.
     */
    private suspend fun suspendRequestPermission(): Boolean {
        logger.d { "suspendRequestPermission()" }
        return suspendCancellableCoroutine { continuation ->
            try {
                val usbReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        logger.d { "suspendRequestPermission(): onReceive(intent=$intent)" }
                        val action: String? = intent.action
                        if (ACTION_USB_PERMISSION == action) {
                            context.unregisterReceiver(this)
                            synchronized(this) {
                                continuation.resume(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                            }
                        }
                    }
                }

                val filter = IntentFilter(ACTION_USB_PERMISSION)
                if (SDK_INT >= TIRAMISU) {
                    // From TIRAMISU onward an explicit export flag is passed. From O the overload
                    // with flags is used with none set, and older versions use the basic overload.
                    context.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED)
                } else if (SDK_INT >= O) {
                    context.registerReceiver(usbReceiver, filter, 0)
                } else {
                    context.registerReceiver(usbReceiver, filter)
                }

                // From S onward the PendingIntent must state its mutability. It is mutable so the
                // system can add the grant result and device extras to the broadcast.
                val pendingIntent =
                    PendingIntent.getBroadcast(context, 0, Intent(ACTION_USB_PERMISSION).setPackage(context.packageName), if (SDK_INT >= S) PendingIntent.FLAG_MUTABLE else 0)
                logger.d { "suspendRequestPermission(): UsbManager.requestPermission()" }
                manager.requestPermission(device, pendingIntent)

                // This fires only if the coroutine is cancelled before the broadcast arrives.
                // Otherwise the receiver has already unregistered itself.
                continuation.invokeOnCancellation {
                    logger.d { "suspendRequestPermission(): context.unregisterReceiver()" }
                    context.unregisterReceiver(usbReceiver)
                }
            } catch (e: Exception) {
                logger.e(e) { "Could not request permission" }
                continuation.resume(false)
            }
        }
    }

}
