// Replacement of the KDownloader library (not on Maven Central), written from the app's calls: it
// downloads over HTTP (HttpURLConnection) on a background thread into dirPath/fileName, reports
// progress in percent, pauses (the partial file stays), resumes with a Range request from the
// partial file's length, and cancels (the partial file is deleted). Listeners run on the main thread.
package com.kdownloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.kdownloader.internal.DownloadRequest
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

enum class Status { UNKNOWN, QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED }

class KDownloader private constructor() {
    private val main = Handler(Looper.getMainLooper())
    private val executor = Executors.newCachedThreadPool { Thread(it, "KDownloader").apply { isDaemon = true } }
    private val requests = ConcurrentHashMap<Int, DownloadRequest>()
    private val ids = AtomicInteger()

    companion object {
        /** The context is taken for the library's form; files go where each request says. */
        @JvmStatic
        fun create(context: Context) = KDownloader()
    }

    fun newRequestBuilder(url: String, dirPath: String, fileName: String) =
        DownloadRequest.Builder(url, dirPath, fileName)

    /** Starts [request] at once; the returned id is for pause, resume and cancel. */
    fun enqueue(request: DownloadRequest, listener: DownloadRequest.Listener): Int {
        request.downloadId = ids.incrementAndGet()
        request.listener = listener
        requests[request.downloadId] = request
        start(request)
        return request.downloadId
    }

    fun pause(id: Int) {
        val r = requests[id] ?: return
        if (r.status == Status.QUEUED || r.status == Status.RUNNING) stop(r, Status.PAUSED)
    }

    fun resume(id: Int) {
        val r = requests[id] ?: return
        if (r.status == Status.PAUSED) start(r)
    }

    fun cancel(id: Int) {
        val r = requests.remove(id) ?: return
        stop(r, Status.CANCELLED)
        // Runs once the transfer, if any, has let go of the file.
        executor.execute { synchronized(r) { File(r.dirPath, r.fileName).delete() } }
    }

    private fun start(r: DownloadRequest) {
        val run = ++r.run
        r.status = Status.QUEUED
        executor.execute { synchronized(r) { if (r.run == run) transfer(r, run) } }
    }

    private fun stop(r: DownloadRequest, status: Status) {
        r.run++
        r.status = status
    }

    /** Calls the listener on the main thread, unless [run] was stopped by then (0: always). */
    private fun post(r: DownloadRequest, run: Int, call: DownloadRequest.Listener.() -> Unit) {
        main.post { if (run == 0 || r.run == run) r.listener?.call() }
    }

    private fun transfer(r: DownloadRequest, run: Int) {
        r.status = Status.RUNNING
        post(r, run) { onStart() }
        val file = File(r.dirPath, r.fileName)
        var connection: HttpURLConnection? = null
        try {
            var done = if (file.exists()) file.length() else 0L
            connection = URL(r.url).openConnection() as HttpURLConnection
            connection.connectTimeout = 30_000
            connection.readTimeout = 30_000
            if (done > 0) connection.setRequestProperty("Range", "bytes=$done-")
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("HTTP $code ${connection.responseMessage ?: ""}".trim())
            if (code != HttpURLConnection.HTTP_PARTIAL) done = 0 // the whole file comes again
            val length = connection.contentLengthLong
            val total = if (length >= 0) done + length else -1L
            file.parentFile?.mkdirs()
            var finished = false
            var percent = -1
            connection.inputStream.use { input ->
                FileOutputStream(file, done > 0).use { output ->
                    val buffer = ByteArray(8192)
                    while (r.run == run) {
                        val n = input.read(buffer)
                        if (n < 0) {
                            finished = true
                            break
                        }
                        output.write(buffer, 0, n)
                        done += n
                        if (total > 0 && (done * 100 / total).toInt() != percent) {
                            percent = (done * 100 / total).toInt()
                            val p = percent
                            post(r, run) { onProgress(p) }
                        }
                    }
                }
            }
            if (!finished) {
                if (r.status == Status.PAUSED) post(r, 0) { onPause() }
                return
            }
            r.status = Status.COMPLETED
            requests.remove(r.downloadId)
            post(r, run) { onCompleted() }
        } catch (e: Exception) {
            if (r.run != run) return
            r.status = Status.FAILED
            requests.remove(r.downloadId)
            file.delete()
            post(r, run) { onError(e.message ?: e.toString()) }
        } finally {
            connection?.disconnect()
        }
    }
}
