package vet.inpulse.incardio.core.persistence.general

/**
 * This class holds the keys of the key-value pairs of the table DatabaseConfig.
 */
enum class DBConfig {
    /**
     * loadDatabaseConfig and saveDatabaseConfig use the constant names as stored keys, so renaming
     * one leaves its existing row unreachable.
     */
    AUTH_USER_ID,

    /**
     * Identifies a database update process, eg. a new column in a table was added.
     */
    DB_VERSION,

    /**
     * Used to determine and making sure, that the database can be written.
     */
    DB_WRITE_TEST;
}
