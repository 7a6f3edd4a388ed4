/*
 * Declares an exception type with no message or cause of its own.
 */
package vet.inpulse.libcomm.android.bluetooth

class PermissionNotGranted : Exception()
