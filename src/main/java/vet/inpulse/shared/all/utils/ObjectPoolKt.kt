/*
 * Obtains an EcgLeadData from an ObjectPool, building it around a float array from a
 * FloatArrayPool.
 */
@file:JvmName("ObjectPoolKt")

package vet.inpulse.shared.all.utils

import vet.inpulse.shared.all.models.EcgLeadData

fun tst() {
	val floatsPool = FloatArrayPool(1000)

	val pool = ObjectPool(1000)

	val ecgLeadData = pool.obtain{
		EcgLeadData(floatsPool.obtain(7))
	}
}
