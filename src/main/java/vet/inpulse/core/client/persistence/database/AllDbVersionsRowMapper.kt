/*
 * Pairs a decoded version type and version number into a DbVersion with named arguments, so the
 * two values cannot be swapped by position.
 */
package vet.inpulse.core.client.persistence.database

import vet.inpulse.core.models.model.DbVersionType

private val AllDbVersionsRowMapper: (versionType: DbVersionType, version: Int) -> DbVersion =
  { versionType: DbVersionType, version: Int ->
    DbVersion(
      versionType = versionType,
      version = version
    )
  }
