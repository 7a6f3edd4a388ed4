/*
 * Resolves a classpath path through SampleGenerators' class and throws IllegalArgumentException,
 * naming the path, when the resource is absent.
 */
package vet.inpulse.libcomm.core.util.data_generator

import java.io.InputStream

import okio.Source
import okio.source

internal fun String.okioSource(): Source =
    requireNotNull(SampleGenerators::class.java.getResourceAsStream(this)) {
        "cannot find resource for $this"
    }.source()

internal fun String.getResourceAsStream(): InputStream =
    requireNotNull(SampleGenerators::class.java.getResourceAsStream(this)) {
        "resource not available: $this"
    }
