/*
 * Streams a file into an OkHttp request body in 2 KiB reads, reporting the cumulative percent sent
 * to the listener after each chunk.
 */
package cc.branelin.chat.client.repository.request

import cc.branelin.chat.client.IData
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.source

class CountingRequestBody(
    private val file: File,
    private val contentType: MediaType?,
    private val listener: (Int) -> Unit
) : RequestBody(), IData {
    override fun contentType(): MediaType? = contentType

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val stream = file.source()
        stream.use { source ->
            val total = contentLength()
            val buffer = Buffer()
            var read = 0L
            while (true) {
                val current = source.read(buffer, 2L * 1024L)
                if (current == -1L) break
                sink.write(buffer, current)
                read += current
                // Multiplying first keeps integer precision: 1024 of 4096 bytes gives 25. An empty
                // file breaks on its first -1 read, so zero never divides.
                listener(((read * 100L) / total).toInt())
            }
        }
    }
}
