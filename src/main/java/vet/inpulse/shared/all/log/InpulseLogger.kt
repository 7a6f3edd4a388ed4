/*
 * Central log hub: modules registered by name hand out loggers that drop events below the module's
 * level and push the rest into one shared flow. init starts a watcher on the outputs list that
 * runs one collector per output entry and cancels collectors for removed entries. Outputs receive
 * nothing until init has run, and the flow has no replay, so events emitted before a collector
 * subscribes are lost.
 */
package vet.inpulse.shared.all.log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

object InpulseLogger {

    /** Kanäle für logs */
    internal val outputs = MutableStateFlow<List<LoggerOutputData>>(emptyList())

    /* Logger-Module */
    private val _modules : MutableStateFlow<Map<String, LoggerModule>> = MutableStateFlow(emptyMap())

    val modules : StateFlow<Map<String, LoggerModule>> = _modules.asStateFlow()

    /**
     * When a slow collector fills the 2048 slots, its oldest events are dropped, so emitting never
     * suspends.
     */
    internal val logStream = MutableSharedFlow<LogEvent>(extraBufferCapacity = 2048, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * Timestamp source for every event; replaceable within the module.
     */
    internal var clock : Clock = Clock.System

    fun addOutput(name: String, output : LoggerOutput, filter : LoggerFilter = LoggerFilter { true }) {
        outputs.update {
            it + LoggerOutputData(
                output = output,
                filter = filter,
                name = name,
            )
        }
    }

    /**
     * Running collectors are not cancelled here; the init watcher cancels them when it sees the
     * empty list. Loggers already handed out keep emitting.
     */
    internal fun clearAll() {
        outputs.update { emptyList() }
        _modules.update { emptyMap() }
    }

    /**
     * Each call launches another watcher, so two calls deliver every event twice.
     */
    fun init(scope: CoroutineScope) {
        scope.launch {
            // Keyed by data-class equality, so a changed filter makes a new key: the old job is
            // cancelled below and a new one started.
            val activeJobs = mutableMapOf<LoggerOutputData, Job>()
            outputs.collect { data ->
                data.forEach { o ->
                    // Each output gets its own collector, started as a child of this coroutine
                    activeJobs.computeIfAbsent(o) {
                        return@computeIfAbsent launch {
                            logStream.collect { event ->
                                if (o.filter.shouldLog(event)) {
                                    o.output.output(event)
                                }
                            }
                        }
                    }
                }
                // filterKeys builds a copy, so removing from activeJobs while iterating is
                // allowed.
                activeJobs.filterKeys { !data.contains(it) }.forEach { (k, _) ->
                    activeJobs.remove(k)?.cancel()
                }
            }
        }
    }

    /**
     * An existing name keeps its instance but gets the new level; the default applies too, so
     * register("ble", DEBUG) then register("ble") leaves "ble" at WARNING.
     */
    fun register(moduleName : String, level: LogLevel = LogLevel.WARNING) : LoggerModule {
        val logger = _modules.value[moduleName]
        return if (logger != null) {
            logger.level = level
            logger
        } else {
            LoggerModuleImpl(moduleName, level, logStream)
        }.also {
            _modules.update { modules ->
                modules + (moduleName to it)
            }
        }
    }

    fun removeOutput(name: String) {
        outputs.update {
            it.filterNot { data ->
                data.name == name
            }
        }
    }

    /**
     * Replaces every entry with that name by one copy of the first, moved to the end: [a, b]
     * becomes [b, a'].
     */
    fun setOutputFilter(outputName: String, filter: LoggerFilter) {
        if (!outputs.value.map { it.name }.contains(outputName)) {
            return
        }
        outputs.update { list ->
            val data = list.first { it.name == outputName }
            list.filterNot { it.name == outputName } + data.copy(filter = filter)
        }
    }

    class LoggerModuleImpl(
        override val name: String,
        override var level: LogLevel,
        private val logQueue : MutableSharedFlow<LogEvent>
    ): LoggerModule {

        override fun getLogger(tag: String): LoggerInterface {
            return object : LoggerInterface {
                override fun log(
                    level: LogLevel,
                    error: Throwable?,
                    lazyMessage: () -> String
                ) {
                    // The module level is read on every call, so a later register changes existing
                    // loggers; lazyMessage runs only when the level passes.
                    if (level.value >= this@LoggerModuleImpl.level.value) {
                        // Accept levels with priority >= module level value
                        this@LoggerModuleImpl.pushLog(
                            LogEvent(
                                time = clock.now(),
                                level = level,
                                error = error,
                                message = lazyMessage(),
                                moduleName = this@LoggerModuleImpl.name,
                                tag = tag
                            )
                        )
                    }
                }

            }
        }

        fun pushLog(logMessage : LogEvent) {
            // The result is ignored; with DROP_OLDEST this always succeeds.
            logQueue.tryEmit(logMessage)
        }

    }

    data class LoggerOutputData(
        val output : LoggerOutput,
        val filter : LoggerFilter,
        val name : String
    )


}
