/*
 * Named log module with a mutable level that hands out loggers by tag, taking a class's simple
 * name as the tag.
 */
package vet.inpulse.shared.all.log

import kotlin.reflect.KClass

interface LoggerModule {
    val name: String
    var level: LogLevel
    fun <T : Any> getLogger(clazz: KClass<T>): LoggerInterface {
        val tag = clazz.simpleName ?: ""
        return getLogger(tag)
    }

    fun getLogger(tag: String): LoggerInterface
}
