/*
 * Converts values to and from JSON with a Jackson ObjectMapper, as a ContentConverter. Serializing
 * writes one whole string unless streaming is enabled or the type is a Flow; in those cases a
 * WriterContent writes lazily through SerializeFlowBlock. Deserializing runs on the IO dispatcher
 * and wraps Jackson parse and mapping errors in JsonConvertException. writeFlow streams a Flow as
 * a single JSON array, and JsonArrayCollector writes each element.
 */
package json

import reflect.TypeInfo
import serialization.ContentConverter
import serialization.JsonConvertException
import io.ktor.utils.io.K
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParseException
import com.fasterxml.jackson.core.util.MinimalPrettyPrinter
import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.Flushable
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import binding.BindingHelper
import http.ContentType
import content.TextContent
import content.WriterContent

public class JacksonConverter(
    public val objectMapper: ObjectMapper,
    public val streamingEnabled: Boolean,
) : ContentConverter {

    private val lazyNullValue by lazy(ConverterLazyInitializer)

    override suspend fun serialize(
        request: ContentType,
        charset: Charset,
        typeInfo: TypeInfo,
        value: Any?,
    ): Any? =
        if (!streamingEnabled && typeInfo.kind != Flow::class) {
            val data = objectMapper.writeValueAsString(value)
            TextContent(data, BindingHelper.withCharset(request, charset))
        } else {
            WriterContent(
                SerializeFlowBlock(charset, typeInfo, this, value, null),
                BindingHelper.withCharset(request, charset),
            )
        }

    override suspend fun deserialize(
        charset: Charset,
        typeInfo: TypeInfo,
        body: K,
    ): Any? =
        try {
            // The read of body runs within Dispatchers.IO rather than on the caller's dispatcher.
            withContext(Dispatchers.IO, DeserializeBlock(body, charset, this, typeInfo, null))
        } catch (cause: Exception) {
            // The exception is built before the type checks but thrown only for Jackson parse or
            // mapping failures; every other exception is rethrown unchanged.
            val convertException = JsonConvertException("Illegal json parameter found: ${cause.message}", cause)
            if (cause is JsonParseException) {
                throw convertException
            }
            if (cause is JsonMappingException) {
                throw convertException
            }
            throw cause
        }

    suspend fun Flow<*>.writeFlow(
        generator: JsonGenerator,
        output: Flushable,
        writeAction: Flushable.(Int) -> Unit,
    ) {
        with(generator) {
            // Generator flushes stop at the generator, so the stream is flushed only by the
            // explicit flush at the end, and the minimal pretty printer with an empty root
            // separator puts nothing between consecutive values.
            configure(JsonGenerator.Feature.FLUSH_PASSED_TO_STREAM, false)
            prettyPrinter = MinimalPrettyPrinter("")
            codec = objectMapper
            // 0x5B is '[' and 0x5D is ']' around the streamed array elements
            writeAction.invoke(output, 0x5B)
            collect(JsonArrayCollector(writeAction, output, generator))
            writeAction.invoke(output, 0x5D)
            output.flush()
        }
    }
}
