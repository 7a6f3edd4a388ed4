/*
 * Sealed base for optional data kinds, so its subclasses must be declared in this same package and
 * module.
 */
package vet.inpulse.libcomm.core.protocol.message

sealed class OptionalData
