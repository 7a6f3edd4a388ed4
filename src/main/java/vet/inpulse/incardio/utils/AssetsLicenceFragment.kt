/*
 * Shows the third-party asset credits as an Epoxy list. The fragment gets its list view model,
 * asks it to load once when created, and turns each loaded asset into one bound row.
 */
package vet.inpulse.incardio.utils

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.airbnb.epoxy.EpoxyController
import vet.inpulse.incardio.ThirdPartyAssetItemBindingModel_

private const val CC_20 = "Creative Commons License 2.0"

class AssetsLicenceFragment : FilterListFragment<ThirdPartyAsset, Unit, Unit, Unit>() {
    override val vm: FilteredListViewModel<ThirdPartyAsset, Unit, Unit, Unit> by viewModels<AssetsLicenseVm>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unit is passed because this view model's loader takes no real query.
        vm.loadData(Unit)
    }

    override fun onItemSelected(item: ThirdPartyAsset) {

    }

    override fun modelBuilder(
        data: List<ThirdPartyAsset>,
        filter: Unit,
        sorter: Unit,
        descriptor: Unit
    ): (EpoxyController.() -> Unit) = {
        data.forEach {
            // The link serves as both the Epoxy id and the source text, so every asset needs a
            // distinct link or the ids collide.
            add(
                ThirdPartyAssetItemBindingModel_()
                    .id(it.link)
                    .assetName(it.name)
                    .author(it.author)
                    .license(it.license)
                    .source(it.link)
            )
        }
    }


}
