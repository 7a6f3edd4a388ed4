/*
 * Finds which static data types are out of date and refreshes them from the cloud.
 * prepareStaticDataToSync pairs each server version with the stored local one. syncStaticData
 * downloads only the stale types, one at a time, writes them through the user database, and then
 * records the new version in the general database. Nothing runs until the returned Flowable is
 * subscribed.
 */
package vet.inpulse.incardio.core.incloud

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import vet.inpulse.incardio.core.persistence.general.GeneralDBService
import vet.inpulse.incardio.core.persistence.general.StaticDataType
import vet.inpulse.incardio.core.persistence.general.StaticDataVersion
import vet.inpulse.incardio.core.persistence.users.UserDBService

class SyncManagerHelper(private val api: InCloudCommunicator,
                        private val dbGeneral: GeneralDBService,
                        private val dbUser: UserDBService) {

    fun prepareStaticDataToSync(): List<StaticDataVersionComparator> {
        val serverVC = api.getAllStaticDataVersions()
        val localVC = dbGeneral.getStaticDataVersions()
        val resultList = mutableListOf<StaticDataVersionComparator>()

        for ((key, value) in serverVC) {
            // A type with no local version counts as 0, and a type known only locally is dropped;
            // e.g. server {SPECIES 3, BREED 2} and local {SPECIES 3} give SPECIES 3/3 and BREED
            // 0/2.
            resultList.add(StaticDataVersionComparator(key, localVC[key] ?: 0, value))
        }

        return resultList
    }

    fun syncStaticData(comparatorList: List<StaticDataVersionComparator>): Flowable<StaticDataVersion> {
        return Flowable.fromIterable(comparatorList)
                .filter { it.localVersion < it.serverVersion }
                .concatMapMaybe { comp ->
                    return@concatMapMaybe when (comp.type) {
                        StaticDataType.SPECIES -> Maybe.fromCallable {
                            val speciesList = api.getAllSpecies()
                            dbUser.updateAllSpecies(speciesList)
                            StaticDataVersion(comp.type, comp.serverVersion)
                        }
                        StaticDataType.BREED -> Maybe.fromCallable {
                            val breeds = api.getAllBreeds()
                            dbUser.updateAllBreeds(breeds)
                            StaticDataVersion(comp.type, comp.serverVersion)
                        }
                    }
                }
                .map {
                    // The version is stored only after that type's data has been written.
                    dbGeneral.saveStaticDataVersionVersion(it.dataType, it.dataVersion)
                }
    }
}
