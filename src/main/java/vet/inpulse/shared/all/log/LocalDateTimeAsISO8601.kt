/*
 * Gives one String a distinct type, usually without a runtime wrapper.
 */
package vet.inpulse.shared.all.log

@JvmInline
value class LocalDateTimeAsISO8601(val value : String)
