package vet.inpulse.incardio.core.incloud

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * reified T keeps the full generic type, so List<Foo> yields Foo elements rather than erased maps.
 */
inline fun <reified T> Gson.deserialize(json: String): T {
    val type = object : TypeToken<T>() {}.type
    return fromJson(json, type)
}
