/*
 * Configures a filtered list of animal breeds: it loads the breeds for the given species, keeps
 * those whose name, after NFD decomposition with non-ASCII characters removed, matches the filter
 * pattern, and sorts them by name.
 */
package vet.inpulse.incardio.utils

import java.text.Normalizer

import kotlinx.coroutines.flow.flow

import vet.inpulse.incardio.core.entity.users.animals.AnimalBreed

class NewBreedFilteredListViewModel : FilteredListViewModel<AnimalBreed, BreedNamePattern, Unit, Int>(
    BreedNamePattern(""),
    Unit,
    { _, vm, species ->
        flow {
            // A null species throws here.
            emit(vm.userDb.listAllBreeds(species!!))
        }
    },
    { filter: BreedNamePattern, item: AnimalBreed ->
        Normalizer.normalize(getBreedName(item).orEmpty(), Normalizer.Form.NFD)
            .replace(Regex("[^\\p{ASCII}]"), "")
            .let {
                // find() accepts a match anywhere in the name, and a missing name is tested as an
                // empty string.
                filter.compile.matcher(it).find()
            }
    },
    { _, data ->
        data.sortedBy { getBreedName(it) }
    },
)
