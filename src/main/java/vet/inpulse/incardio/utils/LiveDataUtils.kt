/*
 * Bridges a MutableLiveData, or a SavedStateHandle entry, to a MutableStateFlow: a forever
 * observer copies LiveData changes into the flow, and a coroutine in the given scope posts flow
 * values back.
 */
package vet.inpulse.incardio.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// Keeps the LiveData and the returned flow in sync in both directions while the scope is active.
fun <T> MutableLiveData<T>.asStateFLow(coroutineScope: CoroutineScope, initialValue: T? = null): MutableStateFlow<T?> {
    val returnedStateFlow = MutableStateFlow(initialValue)
    val liveDataObserver = Observer<T> {
        if (coroutineScope.isActive) {
            returnedStateFlow.value = it
        }
    }
    coroutineScope.launch {
        try {
            // A value posted back reaches the observer and is set on the flow again, but StateFlow
            // skips equal values, so the round trip stops there.
            returnedStateFlow.collect {
                this@asStateFLow.postValue(it)
            }
        } finally {
            this@asStateFLow.removeObserver(liveDataObserver)
        }
    }
    this.observeForever(liveDataObserver)
    return returnedStateFlow
}

fun <T> SavedStateHandle.getStateFlow(
    key: String,
    scope: CoroutineScope,
    initialValue: T? = null,
): MutableStateFlow<T?> = this.getLiveData(key, initialValue).asStateFLow(scope, initialValue)
