package vet.inpulse.analytics

/**
 * Holds a qualified name string, not a numeric schema version.
 */
val DATABASE_VERSION = "vet.inpulse.analytics.db.DATABASE_VERSION"
