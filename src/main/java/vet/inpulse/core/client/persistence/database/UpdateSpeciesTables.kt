package vet.inpulse.core.client.persistence.database

/** Emits the tables touched by a species update, so their listeners get notified. */
internal object UpdateSpeciesTables : (@ParameterName(name = "emit") (String) -> Unit) -> Unit {
    /**
     * Breed and patient listeners are notified too, besides SpeciesEntity listeners.
     */
    override fun invoke(emit: (String) -> Unit) {
        emit("BreedEntity")
        emit("PatientEntity")
        emit("SpeciesEntity")
    }
}
