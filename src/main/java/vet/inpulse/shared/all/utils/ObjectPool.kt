/*
 * Reuses instances per class by keeping one lazily created Pool per KClass and locking on this
 * pool while one is picked or created.
 */
package vet.inpulse.shared.all.utils

import kotlin.reflect.KClass

class ObjectPool(val poolSize: Int) {

	val pools = mutableMapOf<KClass<*>, Pool<*>>()

	inline fun <reified T : Any> obtain(create: () -> T): T {
		synchronized(this) {
			val pool = pools.getOrPut(T::class) { Pool(ArrayList<T>(poolSize), poolSize, 0) } as Pool<T>
			return pool.getOrCreate(create)
		}
	}
}
