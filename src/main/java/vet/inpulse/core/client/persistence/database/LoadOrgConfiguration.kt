/*
 * Wraps one String value that may be null, so callers must handle null.
 */
package vet.inpulse.core.client.persistence.database

public data class LoadOrgConfiguration(
  public val value_: String?,
)
