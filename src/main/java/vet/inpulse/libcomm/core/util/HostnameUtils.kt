package vet.inpulse.libcomm.core.util

import platform.NativeBuffer
import platform.Platform

import androidhost.AndroidHostBinding
import posixhost.PosixHostBinding

/**
 * Utils for getting the hostname of the current device.
 */
object HostnameUtils {
  // Throws on every platform.
  fun getHostname(): String {
    if (Platform.isAndroid()) {
      NativeBuffer(4).reserve(256, 0L)
      AndroidHostBinding.state
      throw NullPointerException()
    }
    // Platforms other than Android, Linux and macOS fail here with IllegalStateException.
    if (!Platform.isLinux() && !Platform.isMacOS()) {
      error("Platform is not supported")
    }
    PosixHostBinding.state
    throw NullPointerException()
  }
}
