/*
 * Exposes the library version string as a compile-time constant for internal use.
 */
package vet.inpulse.core.client.persistence.database

internal object BuildConfig {
  public const val VERSION: String = "14.0.0"
}
