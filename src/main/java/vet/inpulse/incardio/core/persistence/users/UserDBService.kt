/*
 * Gives the rest of the app one method per database operation on veterinarians, owners, animals,
 * species, breeds, establishments and address lookup data. Every method, public or private, takes
 * a connection from the inherited connectionManager and passes the work to one of its
 * sub-connections (peopleConn, animalConn, addressConn, establishmentConn or connectionHelper). It
 * closes that connection in a finally block, so nothing stays open between calls. Reads only
 * close, while writes commit on success and, on DatabaseException, roll back with the cause and
 * rethrow. Vet, animal, establishment and owner saves come in pairs that share one private
 * executeSave, differing only in whether lastModified is cleared first.
 */
package vet.inpulse.incardio.core.persistence.users

import java.util.UUID

import vet.inpulse.incardio.core.entity.incloud.AuthSessionProvider
import vet.inpulse.incardio.core.entity.users.Establishment
import vet.inpulse.incardio.core.entity.users.address.City
import vet.inpulse.incardio.core.entity.users.address.Country
import vet.inpulse.incardio.core.entity.users.address.State
import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.core.entity.users.animals.AnimalBreed
import vet.inpulse.incardio.core.entity.users.animals.AnimalSpecies
import vet.inpulse.incardio.core.entity.users.people.Owner
import vet.inpulse.incardio.core.entity.users.people.Veterinarian
import vet.inpulse.incardio.core.exceptions.database.DatabaseException
import vet.inpulse.incardio.core.persistence.DatabaseConnectionManager
import vet.inpulse.incardio.core.persistence.DatabaseHelperMethods
import vet.inpulse.incardio.core.persistence.DatabaseService

/**
 * Both constructor arguments go to DatabaseService; the connectionManager used in the methods
 * below is the base-class property, because the constructor parameter is not declared as a val
 * here.
 */
class UserDBService(connectionManager: DatabaseConnectionManager, sessionProvider: AuthSessionProvider) : DatabaseService(connectionManager, sessionProvider) {

    @Throws(DatabaseException::class)
    fun listVeterinariansMembersFromCurrentOrganization(): ArrayList<Veterinarian> {
        // Read pattern used throughout: there is no commit or rollback, and the finally block
        // closes the connection whether the query returns or throws.
        val connection = connectionManager.connection

        try {
            // The return value is computed before the finally block runs, so the list is already
            // built when the connection is closed.
            return connection.peopleConn.listVeterinariansMembersFromCurrentOrganization()
        } finally {
            connection.close()
        }
    }

    @Throws(DatabaseException::class)
    fun listCountries(): ArrayList<Country> {
        val connection = connectionManager.connection

        try {
            return connection.addressConn.listCountries()
        } finally {
            connection.close()
        }
    }

    @Throws(DatabaseException::class)
    fun listStatesOfACountry(country: Country): ArrayList<State> {
        val connection = connectionManager.connection

        try {
            return connection.addressConn.listStatesOfACountry(country)
        } finally {
            connection.close()
        }
    }

    @Throws(DatabaseException::class)
    fun listCitiesOfAState(state: State, country: Country): ArrayList<City> {
        val connection = connectionManager.connection

        try {
            return connection.addressConn.listCitiesOfAState(state, country)
        } finally {
            connection.close()
        }
    }

    /**
     * Shared write path for both veterinarian entry points. The commit is reached only if
     * saveVeterinarian returned normally. Only DatabaseException triggers rollback, and it is
     * rethrown so callers still see the failure. Any other exception skips the rollback but still
     * reaches close.
     */
    @Throws(DatabaseException::class)
    private fun executeSave(veterinarian: Veterinarian) {
        val connection = connectionManager.connection

        try {
            connection.peopleConn.saveVeterinarian(veterinarian)

            connection.commit()
        } catch (e: DatabaseException) {
            connection.rollback(e)
            throw e
        } finally {
            connection.close()
        }
    }

    @Throws(DatabaseException::class)
    fun saveVeterinarian(veterinarian: Veterinarian) {
        // Clearing lastModified is the only difference from synchronizeVeterinarianFromServer,
        // which saves the object with whatever lastModified value it already carries.
        veterinarian.lastModified = null

        executeSave(veterinarian)
    }

    @Throws(DatabaseException::class)
    fun synchronizeVeterinarianFromServer(veterinarian: Veterinarian) {
        // Unlike saveVeterinarian, this leaves lastModified as received.
        executeSave(veterinarian)
    }

    /**
     * Same commit, rollback-and-rethrow and close sequence as executeSave, but it calls
     * peopleConn.delete.
     */
    @Throws(DatabaseException::class)
    fun delete(veterinarian: Veterinarian) {
        val connection = connectionManager.connection

        try {
            connection.peopleConn.delete(veterinarian)

            connection.commit()
        } catch (e: DatabaseException) {
            connection.rollback(e)
            throw e
        } finally {
            connection.close()
        }
    }

    @Throws(DatabaseException::class)
    fun listAllVeterinariansFromOrganization(organizationId: UUID): java.util.ArrayList<Veterinarian> {
        val connection = connectionManager.connection

        try {
            return connection.peopleConn.listAllVeterinariansFromOrganization(organizationId)
        } finally {
            connection.close()
        }
    }

    /**
     * Passes through the Int returned by animalConn.deleteOrgHasAnimal for this id.
     */
    @Throws(DatabaseException::class)
    fun deleteOrgHasAnimal(id: UUID): Int {
        val connection = connectionManager.connection

        try {
            return connection.animalConn.deleteOrgHasAnimal(id)
        } finally {
            connection.close()
        }
    }

    @JvmOverloads
    @Throws(DatabaseException::class)
    fun listVeterinarians(deletedInclusive: Boolean = false): ArrayList<Veterinarian> {
        val connection = connectionManager.connection

        try {
            return connection.peopleConn.listAllVeterinarians(deletedInclusive)
        } finally {
            connection.close()
        }
    }

    /**
     * The person id is passed to peopleConn.listVeterinariansExceptThis, and its list is returned
     * unchanged.
     */
    @Throws(DatabaseException::class)
    fun listVeterinariansExceptThis(idPerson: UUID): java.util.ArrayList<Veterinarian> {
        val connection = connectionManager.connection

        try {
            return connection.peopleConn.listVeterinariansExceptThis(idPerson)
        } finally {
            connection.close()
        }
    }

    @Throws(DatabaseException::class)
    fun removePersonFromOrganization(personId: UUID, orgId: UUID) {
        val connection = connectionManager.connection

        try {
            // This write goes through connectionHelper rather than peopleConn and uses the person
            // and organization ids together. The commit makes the removal take effect, and a
            // DatabaseException undoes it before rethrowing.
            connection.connectionHelper.delete(personId, orgId)
            connection.commit()
        } catch (e: DatabaseException) {
            connection.rollback(e)
            throw e
        } finally {
            connection.close()
        }
    }

    @Throws(DatabaseException::class)
    fun loadVeterinarian(id: UUID): Veterinarian {
        val connection = connectionManager.connection

        try {
            return connection.peopleConn.loadVeterinarian(id)
        } finally {
            connection.close()
        }
    }

    /**
     * Uses the two-argument loadVeterinarian overload, passing the organization id along with the
     * vet id.
     */
    @Throws(DatabaseException::class)
    fun loadVeterinarianFromThisOrganization(id: UUID, orgId : UUID): Veterinarian {
        val connection = connectionManager.connection

        try {
            return connection.peopleConn.loadVeterinarian(id, orgId)
        } finally {
            connection.close()
        }
    }

    @Throws(DatabaseException::class)
    fun veterinarianExists(id: UUID): Boolean {
        val connection = connectionManager.connection

        try {
            return connection.peopleConn.veterinarianExists(id)
        } finally {
            connection.close()
        }
    }

    /**
     * The check is made against the current organization, so only the vet id is passed.
     */
    @Throws(DatabaseException::class)
    fun veterinarianBelongsToCurrentOrg(vetId: UUID): Boolean {
        val connection = connectionManager.connection

        try {
            return connection.peopleConn.veterinarianBelongsToCurrentOrg(vetId)
        } finally {
            connection.close()
        }
    }

    /**
     * The return type is nullable, so callers must handle a missing species.
     */
    @Throws(DatabaseException::class)
    fun loadSpecies(speciesId: Int): AnimalSpecies? {
        val connection = connectionManager.connection

        try {
            return connection.animalConn.loadSpecies(speciesId)
        } finally {
            connection.close()
        }
    }

    @Throws(DatabaseException::class)
    fun loadBreed(breedId: Int): AnimalBreed? {
        val connection = connectionManager.connection
        try {
            return connection.animalConn.loadBreed(breedId)
        } finally {
            connection.close()
        }
    }

    /**
     * Filters by species id, unlike the no-argument listAllBreeds used inside updateAllBreeds.
     */
    @Throws(DatabaseException::class)
    fun listAllBreeds(speciesId: Int): List<AnimalBreed> {
        val connection = connectionManager.connection
        try {
            return connection.animalConn.listAllBreeds(speciesId)
        } finally {
            connection.close()
        }
    }

    /**
     * Always passes true as the second argument to loadAnimal, and the return type is nullable.
     */
    @Throws(DatabaseException::class)
    fun loadAnimal(id: UUID): Animal? {
        val connection = connectionManager.connection

        try {
            return connection.animalConn.loadAnimal(id, true)
        } finally {
            connection.close()
        }
    }

    @Throws(DatabaseException::class)
    fun listAnimalsFromOwner(ownerId: UUID): ArrayList<Animal> {
        val connection = connectionManager.connection

        try {
            return connection.animalConn.listAnimalsFromOwner(ownerId)
        } finally {
            connection.close()
        }
    }

    /**
     * Shared write path for saveAnimal and synchronizeAnimalFromServer, with a single commit after
     * saveAnimal.
     */
    @Throws(DatabaseException::class)
    private fun executeSave(animal: Animal) {
        val connection = connectionManager.connection

        try {
            connection.animalConn.saveAnimal(animal)

            connection.commit()
        } catch (e: DatabaseException) {
            connection.rollback(e)
            throw e
        } finally {
            connection.close()
        }
    }

    @Throws(DatabaseException::class)
    fun saveAnimal(animal: Animal) {
        // Clearing lastModified is the only difference from synchronizeAnimalFromServer.
        animal.lastModified = null

        executeSave(animal)
    }

    @Throws(DatabaseException::class)
    fun synchronizeAnimalFromServer(animal: Animal) {
        executeSave(animal)
    }

    /**
     * Deletes the animal in its own transaction; a DatabaseException rolls back and propagates.
     */
    @Throws(DatabaseException::class)
    fun delete(animal: Animal) {
        val connection = connectionManager.connection

        try {
            connection.animalConn.delete(animal)

            connection.commit()
        } catch (e: DatabaseException) {
            connection.rollback(e)
            throw e
        } finally {
            connection.close()
        }
    }

    /**
     * All saves share one connection and one commit. For example, with three species where the
     * second save throws DatabaseException, the first save is rolled back too and nothing is
     * committed. An empty list just commits with no writes.
     */
    @Throws(DatabaseException::class)
    fun updateAllSpecies(speciesList: List<AnimalSpecies>) {
        val connection = connectionManager.connection

        try {
            val animalConn = connection.animalConn
            for (s in speciesList) {
                animalConn.saveSpecies(s)
            }

            connection.commit()
        } catch (e: DatabaseException) {
            connection.rollback(e)
            throw e
        } finally {
            connection.close()
        }
    }

    /**
     * Saves every incoming breed, then reads back all stored breeds on the same connection after
     * those saves. That stored list and the incoming list go to
     * DatabaseHelperMethods.getBreedsToBeDeleted, and whatever it returns is deleted before the
     * single commit. Because the saves, the read and the deletes are one transaction, a
     * DatabaseException at any step undoes all of them.
     */
    @Throws(DatabaseException::class)
    fun updateAllBreeds(breeds: List<AnimalBreed>) {
        val connection = connectionManager.connection

        try {
            val animalConn = connection.animalConn
            for (b in breeds) {
                animalConn.saveBreed(b)
            }

            // The listing must come after the save loop so that it reflects the breeds just
            // written on this connection.
            val breedsToBeDeleted = DatabaseHelperMethods.getBreedsToBeDeleted(animalConn.listAllBreeds(), breeds)

            animalConn.deleteBreeds(breedsToBeDeleted)

            connection.commit()
        } catch (e: DatabaseException) {
            connection.rollback(e)
            throw e
        } finally {
            connection.close()
        }
    }

    /**
     * Returns the untyped array from addressConn as it is, so callers must cast its elements
     * themselves.
     */
    @Throws(DatabaseException::class)
    fun findCountryStateAndCityFromNames(countryName: String, stateName: String, cityName: String): Array<Any> {
        val connection = connectionManager.connection

        try {
            return connection.addressConn.findCountryStateAndCityFromNames(countryName, stateName, cityName)
        } finally {
            connection.close()
        }
    }

    /**
     * The parameter is nullable, although both callers in this class pass a non-null
     * Establishment.
     */
    @Throws(DatabaseException::class)
    private fun executeSave(establishment: Establishment?) {
        val connection = connectionManager.connection

        try {
            connection.establishmentConn.saveEstablishment(establishment)

            connection.commit()
        } catch (e: DatabaseException) {
            connection.rollback(e)
            throw e
        } finally {
            connection.close()
        }
    }

    @Throws(DatabaseException::class)
    fun saveEstablishment(establishment: Establishment) {
        // Clearing lastModified is the only difference from synchronizeEstablishmentFromServer.
        establishment.lastModified = null

        executeSave(establishment)
    }

    @Throws(DatabaseException::class)
    fun synchronizeEstablishmentFromServer(establishment: Establishment) {
        executeSave(establishment)
    }

    /**
     * Same rollback-and-rethrow sequence as the other deletes, but it goes through
     * establishmentConn.
     */
    @Throws(DatabaseException::class)
    fun delete(establishment: Establishment) {
        val connection = connectionManager.connection

        try {
            connection.establishmentConn.delete(establishment)

            connection.commit()
        } catch (e: DatabaseException) {
            connection.rollback(e)
            throw e
        } finally {
            connection.close()
        }
    }

    /**
     * This String overload returns names instead of City objects. Kotlin picks between it and
     * listCitiesOfAState(State, Country) by argument types.
     */
    @Throws(DatabaseException::class)
    fun listCitiesOfAState(state: String, country: String): java.util.ArrayList<String> {
        val connection = connectionManager.connection
        try {
            return connection.addressConn.listCitiesOfAState(state, country)
        } finally {
            connection.close()
        }
    }

    /**
     * String counterpart of listStatesOfACountry(Country), which returns name strings.
     */
    @Throws(DatabaseException::class)
    fun listStatesOfACountry(country: String): java.util.ArrayList<String> {
        val connection = connectionManager.connection
        try {
            return connection.addressConn.listStatesOfACountry(country)
        } finally {
            connection.close()
        }
    }

    /**
     * Elements are typed nullable, so the list may hold null names.
     */
    @Throws(DatabaseException::class)
    fun listCountryNames(): java.util.ArrayList<String?> {
        val connection = connectionManager.connection
        try {
            return connection.addressConn.listCountryNames()
        } finally {
            connection.close()
        }
    }

    /**
     * The list itself is nullable, unlike the other list methods here.
     */
    @Throws(DatabaseException::class)
    fun listAllSpecies(): List<AnimalSpecies>? {
        val connection = connectionManager.connection
        try {
            return connection.animalConn.listAllSpecies()
        } finally {
            connection.close()
        }
    }

    @JvmOverloads
    @Throws(DatabaseException::class)
    fun listEstablishments(deletedInclusive: Boolean = false): ArrayList<Establishment> {
        val connection = connectionManager.connection

        try {
            return connection.establishmentConn.listAllEstablishments(deletedInclusive)
        } finally {
            connection.close()
        }
    }

    @Throws(DatabaseException::class)
    fun loadEstablishment(id: UUID): Establishment {
        val connection = connectionManager.connection

        try {
            // Always passes true as the second argument to loadEstablishment.
            return connection.establishmentConn.loadEstablishment(id, true)
        } finally {
            connection.close()
        }
    }

    @JvmOverloads
    @Throws(DatabaseException::class)
    fun listAnimals(deletedInclusive: Boolean = false): ArrayList<Animal> {
        val connection = connectionManager.connection

        try {
            return connection.animalConn.listAllAnimals(deletedInclusive)
        } finally {
            connection.close()
        }
    }

    /**
     * The owner row and all of its animal writes share one connection and one commit. A
     * DatabaseException from any animal write therefore rolls back the owner save as well. If
     * owner.animals is null, only the owner is saved.
     */
    @Throws(DatabaseException::class)
    private fun executeSave(owner: Owner) {
        val connection = connectionManager.connection

        try {
            connection.peopleConn.saveOwner(owner)

            // New animals are saved with this owner; existing ones only get their owner reference updated
            owner.animals?.let { animals ->
                for (animal in animals) {
                    // Example: an owner with one new animal (id null) and one existing animal. The
                    // new one gets owner assigned and is fully saved. The existing one only has
                    // its owner link pointed at owner.id, and none of its other fields are written
                    // here.
                    if (animal.id == null) {
                        animal.owner = owner

                        connection.animalConn.saveAnimal(animal)
                    } else {
                        connection.animalConn.updateOwnerReference(animal.id, owner.id)
                    }
                }
            }

            connection.commit()
        } catch (e: DatabaseException) {
            connection.rollback(e)
            throw e
        } finally {
            connection.close()
        }
    }

    @Throws(DatabaseException::class)
    fun saveOwner(owner: Owner) {
        // Clearing lastModified is the only difference from synchronizeOwnerFromServer. Both paths
        // still save the owner's animals through executeSave.
        owner.lastModified = null

        executeSave(owner)
    }

    @Throws(DatabaseException::class)
    fun synchronizeOwnerFromServer(owner: Owner) {
        executeSave(owner)
    }

    /**
     * Removes only the owner through peopleConn.delete. This method does not touch the owner's
     * animals itself.
     */
    @Throws(DatabaseException::class)
    fun delete(owner: Owner) {
        val connection = connectionManager.connection

        try {
            connection.peopleConn.delete(owner)

            connection.commit()
        } catch (e: DatabaseException) {
            connection.rollback(e)
            throw e
        } finally { // TODO: Talvez fazer um tratamento específico para FK
            connection.close()
        }
    }

    @JvmOverloads
    @Throws(DatabaseException::class)
    fun listOwners(deletedInclusive: Boolean = false): ArrayList<Owner> {
        val connection = connectionManager.connection

        try {
            return connection.peopleConn.listAllOwners(deletedInclusive)
        } finally {
            connection.close()
        }
    }

    /**
     * The return type is non-null, unlike loadAnimal, so a missing owner has to surface from
     * peopleConn.loadOwner rather than as a null result.
     */
    @Throws(DatabaseException::class)
    fun loadOwner(id: UUID): Owner {
        val connection = connectionManager.connection

        try {
            return connection.peopleConn.loadOwner(id)
        } finally {
            connection.close()
        }
    }
}
