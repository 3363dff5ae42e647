package com.torvaren.apkresult

import android.os.Looper
import com.torvaren.stubserver.StubApiServer
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stub web API once per Robolectric sandbox (each has its own classes), points the app's
 * API and logos at it before each test, and waits for the app's async work.
 */
abstract class AppTestSupport {
    companion object {
        val server: StubApiServer by lazy { StubApiServer.start(0) }
    }

    @Before
    fun pointAppAtStubServer() {
        System.setProperty("apkresult.api.url", server.baseUrl())
        System.setProperty("apkresult.logo.url", server.url("/Logos/"))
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
