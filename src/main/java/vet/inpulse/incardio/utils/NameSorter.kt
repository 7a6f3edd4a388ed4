/*
 * A sealed choice of two stateless sort orders, ascending and descending.
 */
package vet.inpulse.incardio.utils

sealed class NameSorter {
    object Ascending : NameSorter()
    object Descending : NameSorter()
}
