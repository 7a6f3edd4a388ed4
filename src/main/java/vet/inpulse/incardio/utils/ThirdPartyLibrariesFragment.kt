/*
 * Lists third-party libraries on the shared filter-list screen, with Unit as the filter, sorter
 * and descriptor types. The viewModels delegate creates thirdPartyVm, the vm override hands it to
 * the base class, onCreate starts the load, and modelBuilder turns each loaded library into one
 * Epoxy row.
 */
package vet.inpulse.incardio.utils

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.airbnb.epoxy.EpoxyController
import vet.inpulse.incardio.ThirdPartyLibraryItemBindingModel_

class ThirdPartyLibrariesFragment: FilterListFragment<ThirdPartyLibrary, Unit, Unit, Unit>() {

    private val thirdPartyVm by viewModels<ThirdPartyLibrariesVm>()
    override val vm: FilteredListViewModel<ThirdPartyLibrary, Unit, Unit, Unit>
        get() = thirdPartyVm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unit is passed because loading this list takes no input.
        thirdPartyVm.loadData(Unit)
    }

    /**
     * Tapping a row does nothing; the row shows its link instead.
     */
    override fun onItemSelected(item: ThirdPartyLibrary) = Unit

    override fun modelBuilder(
        data: List<ThirdPartyLibrary>,
        filter: Unit,
        sorter: Unit,
        descriptor: Unit
    ): EpoxyController.() -> Unit = {
        data.forEach { library ->
            add(
                ThirdPartyLibraryItemBindingModel_()
                    .id(library.link)
                    .libraryName(library.name)
                    .license(library.license)
                    .link(library.link)
            )
        }
    }
}
