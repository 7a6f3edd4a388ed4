/*
 * Restores an establishment by clearing its deleted flag and then saving it through the user
 * database.
 */
package vet.inpulse.incardio

class EstablishmentUndeleteTask(
    private val entity: EntityChanged.Establishment,
    private val mainActivity: MainActivity,
) {
    fun run() {
        entity.establishment.isDeleted = false
        mainActivity.changesVm.userDb.saveEstablishment(entity.establishment)
    }
}
