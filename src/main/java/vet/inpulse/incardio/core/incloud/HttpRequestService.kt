/*
 * Sends requests to the cloud server through OkHttp, building each URL as baseURL plus a relative
 * path and adding the version headers, an optional token and an optional clinic id. The blocking
 * calls (sendGetJSON, sendPostJSON, sendGetFILE) wait on execute and throw InCloudException for
 * status 300 or above. downloadFile and postJson wrap the same kind of call in an Observable that
 * runs only when subscribed and emits InCloudTransferStatus progress for each chunk of up to 8192
 * bytes. client and baseURL are mutable and are read when each request is built, so a change
 * affects only later requests.
 */
package vet.inpulse.incardio.core.incloud

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.buffer
import okio.sink
import okio.source
import vet.inpulse.incardio.core.exceptions.incloud.InCloudException
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.util.UUID

class HttpRequestService(client: OkHttpClient, url: String, clientVersion: String?) {
    /**
     * Sent as the X-Version header on every request, next to clientVersion in Client-Version.
     */
    private val coreVersion = "14.0.0"
    var client: OkHttpClient = client
    /**
     * Assigned in init and never null: a null constructor argument is stored as an empty string.
     */
    private val clientVersion: String

    /**
     * Joined to each relative path by plain concatenation with no separator added, so one side
     * must supply the slash between them.
     */
    var baseURL: String

    companion object {
        const val APPLICATION_JSON = "application/json"
        /**
         * Parsed once. sendPostJSON uses it as the body type, and postJson appends a charset to
         * its text.
         */
        val MEDIA_TYPE_JSON: MediaType = APPLICATION_JSON.toMediaTypeOrNull()!!
        const val APPLICATION_ZIP = "application/zip"

        const val AUTHORIZATION = "Authorization"
        /**
         * Prefixed to the raw token to form the Authorization header value.
         */
        const val TOKEN = "Token  "
        const val X_VERSION = "X-Version"
        const val X_CLINIC = "X-Clinic"
        const val CLIENT_VERSION = "Client-Version"
        const val ACCEPT = "Accept"

        /**
         * Runs the blocking GET for downloadFile on the subscribing thread and reports only
         * through the emitter: onError for a network failure or a status of 300 or above, one
         * onNext per chunk copied to the file, and onComplete once the body is exhausted and
         * flushed.
         */
        private fun runDownloadFile(
            service: HttpRequestService,
            urlGet: String,
            token: String?,
            outputFile: File,
            subscriber: ObservableEmitter<InCloudTransferStatus>
        ) {
            val builder = Request.Builder()
                .url(service.baseURL + urlGet)
                .header(X_VERSION, service.coreVersion)
                .header(CLIENT_VERSION, service.clientVersion)
                .addHeader(ACCEPT, APPLICATION_ZIP)
            // With a null token no Authorization header is sent.
            token?.let { builder.header(AUTHORIZATION, TOKEN + it) }
            val request = builder.build()
            val response: Response
            try {
                // A failure before any response arrives goes to onError and ends the method, so
                // nothing is written.
                response = service.client.newCall(request).execute()
            } catch (e: IOException) {
                subscriber.onError(e)
                return
            }
            try {
                // The nested use blocks close the file sink, the body and the response in reverse
                // order on every exit, including the early return after an error status.
                response.use { response ->
                    response.body.use { body ->
                        outputFile.sink().buffer().use { sink ->
                            val code = response.code
                            // isSuccessful covers 200 to 299, so together the two tests reject
                            // every code outside that range.
                            if (code >= 300 || !response.isSuccessful) {
                                subscriber.onError(
                                    InCloudException(
                                        "error to download file",
                                        code,
                                        request.url.toString()
                                    )
                                )
                                return
                            }
                            // The builder receives the declared size once, and then each running
                            // total.
                            val contentLength = body!!.contentLength()
                            val transferStatusBuilder = InCloudTransferStatus.Builder(contentLength)
                            val source = body.source()
                            var totalRead: Long = 0
                            var read: Long
                            // Each read moves up to 8192 bytes straight into the sink's buffer,
                            // and -1 marks the end of the body. For example, reads of 8192, 8192
                            // and 3616 bytes from a 20000-byte body emit totals of 8192, 16384 and
                            // 20000.
                            while (source.read(sink.buffer, 8192).also { read = it } != -1L) {
                                totalRead += read
                                val status = transferStatusBuilder.updateStatus(totalRead)
                                subscriber.onNext(status)
                            }
                            // Flushed before onComplete so the whole file is written when
                            // subscribers are told the download finished.
                            sink.flush()
                            subscriber.onComplete()
                        }
                    }
                }
            } catch (e: IOException) {
                // I/O errors while reading or writing after the response arrived are reported the
                // same way as connection failures.
                subscriber.onError(e)
            }
        }
    }

    init {
        baseURL = url
        this.clientVersion = clientVersion ?: ""
    }

    /**
     * Nothing is requested until subscription, and each subscriber triggers its own download into
     * the same outputFile.
     */
    fun downloadFile(urlGet: String, token: String?, outputFile: File): Observable<InCloudTransferStatus> {
        return Observable.create { runDownloadFile(this, urlGet, token, outputFile, it) }
    }

    /**
     * Posts jsonPost when subscribed and emits upload progress while OkHttp writes the body. A
     * reply of 300 or above becomes an InCloudException carrying the shortened JSON and the
     * server's reply text.
     */
    fun <T> postJson(subURL: String, jsonPost: String, token: String?, organizationID: UUID?): Observable<InCloudTransferStatus> {
        return Observable.create { subscriber ->
            val requestBody = object : RequestBody() {
                val UTF8 = Charset.forName("UTF-8")

                // Counts UTF-8 bytes rather than characters, so the declared length matches what
                // writeTo sends. For example, "é" is one character but two bytes.
                override fun contentLength(): Long {
                    return jsonPost.toByteArray(UTF8).size.toLong()
                }

                override fun contentType(): MediaType? {
                    // Yields "application/json; charset=utf-8".
                    return "$MEDIA_TYPE_JSON; charset=utf-8".toMediaTypeOrNull()
                }

                // Called by OkHttp during execute. It copies the encoded JSON into the request
                // sink chunk by chunk, so progress follows the bytes handed to the network.
                override fun writeTo(sink: BufferedSink) {
                    try {
                        val source = ByteArrayInputStream(jsonPost.toByteArray(UTF8)).source().buffer()
                        source.use {
                            val transferStatusBuilder = InCloudTransferStatus.Builder(contentLength())
                            val buffer = sink.buffer
                            var totalRead: Long = 0
                            var read: Long
                            while (source.read(buffer, 8192).also { read = it } != -1L) {
                                // Hands the buffered chunk to the underlying sink before the
                                // progress event for that chunk is sent.
                                sink.emit()
                                totalRead += read
                                subscriber.onNext(transferStatusBuilder.updateStatus(totalRead))
                            }
                            sink.flush()
                        }
                    } finally {
                        // The sink is closed whether copying succeeds or throws.
                        sink.close()
                    }
                }
            }
            val builder = Request.Builder()
                .url(baseURL + subURL)
                .post(requestBody)
                .header(X_VERSION, coreVersion)
                .header(CLIENT_VERSION, clientVersion)
                .addHeader(ACCEPT, APPLICATION_JSON)
            token?.let { builder.header(AUTHORIZATION, TOKEN + it) }
            // X-Clinic is added only when an organization id is given.
            organizationID?.let { builder.header(X_CLINIC, it.toString()) }
            val request = builder.build()
            val response: Response
            try {
                response = client.newCall(request).execute()
            } catch (e: IOException) {
                subscriber.onError(e)
                return@create
            }
            try {
                response.use { response ->
                    if (response.code >= 300 || !response.isSuccessful) {
                        // Any quoted JSON string of 500 or more non-quote characters is replaced
                        // by "BASE64 DATA" before it goes into the exception. An 800-character
                        // encoded value becomes that marker, while short fields stay readable.
                        val json_ = jsonPost.replace("\"[^\"]{500,}\"".toRegex(), "\"BASE64 DATA\"")
                        subscriber.onError(
                            InCloudException(
                                """
                                                        error on POST
                                                        url: ${request.url}
                                                        """.trimIndent(),
                                response.code,
                                json_,
                                response.body!!.string()
                            )
                        )
                    }
                    subscriber.onComplete()
                }
            } catch (e: IOException) {
                subscriber.onError(e)
            }
        }
    }

    /**
     * Blocking form of downloadFile with no progress reporting: the whole body is written to
     * outputFile by one writeAll call. A status of 300 or above throws InCloudException, and an
     * IOException is wrapped in one.
     */
    @Deprecated("")
    @Throws(InCloudException::class)
    fun sendGetFILE(urlGet: String, token: String?, outputFile: File) {
        val builder = Request.Builder()
            .url(baseURL + urlGet)
            .header(X_VERSION, coreVersion)
            .header(CLIENT_VERSION, clientVersion)
            .addHeader(ACCEPT, APPLICATION_ZIP)
        token?.let { builder.header(AUTHORIZATION, TOKEN + it) }
        val request = builder.build()
        try {
            client.newCall(request).execute().use { response ->
                if (response.code >= 300 || !response.isSuccessful) {
                    throw InCloudException("error on GET FILE", response.code, request.url.toString())
                }
                outputFile.sink().buffer().use { sink ->
                    sink.writeAll(response.body!!.source())
                }
            }
        } catch (e: IOException) {
            throw InCloudException("IO error", e)
        }
    }

    /**
     * Blocking GET that returns the body text. The body is read before the status test so that the
     * exception carries the server's message. Only codes of 300 or more throw, and connection
     * failures propagate as IOException.
     */
    @JvmOverloads
    @Throws(InCloudException::class, IOException::class)
    fun sendGetJSON(subURL: String, token: String? = null, organizationID: UUID? = null): String {
        val builder = Request.Builder()
            .url(baseURL + subURL)
            .header(X_VERSION, coreVersion)
            .header(CLIENT_VERSION, clientVersion)
            .addHeader(ACCEPT, APPLICATION_JSON)
        token?.let { builder.header(AUTHORIZATION, TOKEN + it) }
        organizationID?.let { builder.header(X_CLINIC, it.toString()) }
        val request = builder.build()
        val response = client.newCall(request).execute()
        response.use { response ->
            val code = response.code
            val bodyString = response.body?.string()
            if (code >= 300) {
                throw InCloudException("error on GET", code, request.url.toString(), bodyString)
            }
            return bodyString!!
        }
    }

    /**
     * Blocking POST of a JSON string that returns the reply body. On error the exception carries
     * the posted JSON with quoted strings of 300 or more characters replaced, a lower cutoff than
     * postJson's 500.
     */
    @JvmOverloads
    @Throws(InCloudException::class, IOException::class)
    fun sendPostJSON(subURL: String, jsonPost: String, token: String? = null, organizationID: UUID? = null): String {
        val builder = Request.Builder()
            .url(baseURL + subURL)
            .post(RequestBody.create(MEDIA_TYPE_JSON, jsonPost))
            .header(X_VERSION, coreVersion)
            .header(CLIENT_VERSION, clientVersion)
            .addHeader(ACCEPT, APPLICATION_JSON)
        token?.let { builder.header(AUTHORIZATION, TOKEN + it) }
        organizationID?.let { builder.header(X_CLINIC, it.toString()) }
        val request = builder.build()
        val response = client.newCall(request).execute()
        response.use { response ->
            val code = response.code
            val bodyString = response.body!!.string()
            if (code >= 300) {
                val json_ = jsonPost.replace("\"[^\"]{300,}\"".toRegex(), "\"BASE64 DATA\"")
                throw InCloudException(
                    """
                                    error on POST
                                    url: ${request.url}
                                """.trimIndent(),
                    code,
                    json_,
                    bodyString
                )
            }
            return bodyString
        }
    }
}
