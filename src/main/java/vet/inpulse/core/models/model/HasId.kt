package vet.inpulse.core.models.model

/**
 * Represents a result which has a unique identifier.
 */
interface HasId<T> {
    /**
     * Must be unique per result; implementers pick the identifier type T.
     */
    val id: T
}
