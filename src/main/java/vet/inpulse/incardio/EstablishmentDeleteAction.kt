/*
 * Deferred action that passes the captured establishment change to the activity's deletion handler
 * when invoked.
 */
package vet.inpulse.incardio

class EstablishmentDeleteAction(
    private val mainActivity: MainActivity,
    private val entity: EntityChanged.Establishment,
) : () -> Unit {
    override fun invoke() {
        deleteEstablishment()
    }

    private fun deleteEstablishment() {
        mainActivity.onEstablishmentDeleted(entity)
    }
}
