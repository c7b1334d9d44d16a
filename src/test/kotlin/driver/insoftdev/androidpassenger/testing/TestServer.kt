package driver.insoftdev.androidpassenger.testing

import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL

/**
 * Runs the dispatch-API stand-in (stubs/server) for the tests at the address that surefire gives the app
 * (system property passenger.server), once per JVM, and resets its data before each test that calls start().
 * It also answers HTTPS for the fixed hosts in the app's code, which the JVM's hosts file (stubs/server/hosts) sends to it.
 */
object TestServer {
    val base: String = System.getProperty("passenger.server", "http://127.0.0.1:18090/")
    private val port = URL(base).port

    fun start() {
        if (!listening()) {
            val tls = System.getProperty("stub.tlsDir", "target")
            val process = ProcessBuilder("java", "-Dstub.maxSeconds=1800", "-Dstub.keystore=$tls/stub-tls.p12",
                "stubs/server/StubServer.java", port.toString(),
                "stubs/server/data.json").redirectErrorStream(true).redirectOutput(File("target/stub-server.log")).start()
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            val end = System.currentTimeMillis() + 60_000
            while (!listening()) {
                check(process.isAlive && System.currentTimeMillis() < end) { "stub server did not start" }
                Thread.sleep(200)
            }
        }
        post("__reset", "{}")
    }

    /** Stops the stand-in, as an outage would; the next start() runs it again. */
    fun stop() {
        post("__shutdown", "{}")
        waitUntil { !listening() }
    }

    private fun listening() = try { Socket("127.0.0.1", port).close(); true } catch (e: Exception) { false }

    fun post(path: String, json: String): String = request("POST", path, json)
    fun get(path: String): String = request("GET", path, null)

    /** The logged requests (/__requests) whose text contains [part]. */
    fun requests(part: String): List<String> = get("__requests").split("{\"method\"").filter { it.contains(part) }

    private fun request(method: String, path: String, json: String?): String {
        val c = URL(base + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (json != null) { c.doOutput = true; c.outputStream.use { it.write(json.toByteArray()) } }
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return stream.bufferedReader().use { it.readText() }
    }
}

/** Runs the main looper until [condition] holds (server answers arrive on background threads), or fails. */
fun waitUntil(seconds: Int = 15, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $seconds s" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}
