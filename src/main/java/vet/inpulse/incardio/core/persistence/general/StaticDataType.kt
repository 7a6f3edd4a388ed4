package vet.inpulse.incardio.core.persistence.general

/**
 * This is an enum with the attributes used in the [StaticDataVersionConnection].
 */
enum class StaticDataType {
    /**
     * The species data type.
     */
    SPECIES,

    /**
     * The breed data type.
     */
    BREED
}
