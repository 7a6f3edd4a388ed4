package vet.inpulse.core.models.model

/**
 * It declares no members, so a FilterSpec is usable only after checking its concrete type.
 */
interface FilterSpec {
    // Marker interface
}
