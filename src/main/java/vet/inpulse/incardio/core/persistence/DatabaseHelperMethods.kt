package vet.inpulse.incardio.core.persistence

import java.sql.ResultSet
import vet.inpulse.incardio.core.entity.users.animals.AnimalBreed
import vet.inpulse.incardio.core.entity.users.animals.AnimalSpecies

/*********************************************************
 * @description Contains auxiliary methods that helps to
 * perform information persistence and retrieval on the
 * database.
 ********************************************************/
class DatabaseHelperMethods {
    companion object{
        @Deprecated(
            "Use extension function instead",
            replaceWith = ReplaceWith("this.getBreedOrNull()")
        )
        @JvmStatic
        fun getBreedFromStatement(rs: ResultSet):AnimalBreed?{
            return rs.getBreedOrNull()
        }
        /**
         * Duplicates in the current list are kept, in their original order. E.g. current ids
         * [1,2,3] and new ids [2,4] give [1,3].
         */
        @JvmStatic
        fun getBreedsToBeDeleted(
            currentList: List<AnimalBreed>,
            newList: List<AnimalBreed>
        ): List<Int> {
            // Get IDs of breeds in the current list that are not in the new list
            val currentIds = currentList.map { it.id }
            // A list, so each membership check below scans it: cost grows with both list sizes.
            val newIds = newList.map { it.id }

            return currentIds.filterNot { id -> id in newIds }
        }
        @Deprecated(
            "Use extension function instead",
            replaceWith = ReplaceWith("this.getSpeciesOrNull()")
        )
        @JvmStatic
        fun getSpeciesFromStatement(rs: ResultSet):AnimalSpecies?{
            return rs.getSpeciesOrNull()
        }
    }
}
