// Replacement of the KDownloader library's request (the library is not on Maven Central), written
// from the app's calls: what to download and where; KDownloader runs it.
package com.kdownloader.internal

import com.kdownloader.Status

class DownloadRequest private constructor(
    val url: String,
    val dirPath: String,
    val fileName: String,
    val tag: String?
) {
    /** Set by KDownloader.enqueue. */
    var downloadId = 0
        internal set

    @Volatile
    var status = Status.UNKNOWN
        internal set

    internal var listener: Listener? = null

    /** Bumped by every start, pause and cancel: a transfer runs only while it holds the latest value. */
    @Volatile
    internal var run = 0

    /** Called on the main thread. */
    interface Listener {
        fun onStart()
        fun onProgress(progress: Int)
        fun onPause()
        fun onCompleted()
        fun onError(error: String)
    }

    class Builder(private val url: String, private val dirPath: String, private val fileName: String) {
        private var tag: String? = null

        fun tag(tag: String) = apply { this.tag = tag }

        fun build() = DownloadRequest(url, dirPath, fileName, tag)
    }
}
