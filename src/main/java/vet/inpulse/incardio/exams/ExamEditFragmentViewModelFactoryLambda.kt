/*
 * Supplies the view-model factory on demand: the lazily resolved owner's default factory when that
 * owner provides one, otherwise the fragment's own default factory.
 */
package vet.inpulse.incardio.exams

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ExamEditFragmentViewModelFactoryLambda(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading ownerDelegate.value resolves the lazy owner only when invoked, not at
        // construction.
        val factoryPromise: HasDefaultViewModelProviderFactory? = run<Any?> {
            ownerDelegate.value
        } as? HasDefaultViewModelProviderFactory
        return factoryPromise?.defaultViewModelProviderFactory ?: thisViewModels.defaultViewModelProviderFactory
    }
}
