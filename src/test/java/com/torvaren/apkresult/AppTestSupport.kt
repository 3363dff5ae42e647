package com.torvaren.apkresult

import android.os.Looper
import com.torvaren.stubserver.StubApiServer
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** Starts the stub web API once, points the app at it, and waits for the app's async work. */
abstract class AppTestSupport {
    companion object {
        val server: StubApiServer by lazy {
            StubApiServer.start(0).also { System.setProperty("apkresult.api.url", it.baseUrl()) }
        }
    }

    @Before
    fun pointAppAtStubServer() {
        server
    }

    /** Runs the main looper until [condition] holds, failing after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }
}
