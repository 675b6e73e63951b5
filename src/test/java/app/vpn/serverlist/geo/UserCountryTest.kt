/*
 * Checks how the user's country is found and stored from two geo-IP answers. The first case runs
 * FetchIpJob through a local socket that acts as an HTTP proxy. The HTTPS lookup tunnels through
 * it and gets 502, while the plain ip-api request gets a JSON body, so the stored pair must come
 * from the second service. The second case calls each callback's parseResponse directly. Each case
 * reads the result back through the ConfigStore singleton, so the order of calls within a case
 * decides what is expected.
 */
package app.vpn.serverlist.geo

import app.config.ConfigStore
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Collections
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 13: the user's country from the geo-IP services. */
@RunWith(RobolectricTestRunner::class)
class UserCountryTest {

    private val store = ConfigStore.getInstance()

    /**
     * Pairs the stored code with the stored name, using an empty name when none is saved, so one
     * assertEquals covers both values.
     */
    private fun stored() = store.countryCode to store.store.decodeString(store.countryNameKey, "")

    /**
     * Writes the pair straight into the key-value store, giving a known starting value that a
     * successful lookup has to replace.
     */
    private fun storeCountry(code: String, name: String) {
        store.store.encode(store.countryKey, code)
        store.store.encode(store.countryNameKey, name)
    }

    /**
     * Runs after each case and points both proxy properties back at a fixed host and port, so
     * later requests no longer go to this case's proxy socket, which is closed by then.
     */
    @After
    fun restoreProxy() {
        for (p in listOf("http", "https")) {
            System.setProperty("$p.proxyHost", "127.0.0.1")
            System.setProperty("$p.proxyPort", "9")
        }
    }

    @Test
    fun countryFromIpApiThroughTheProxyWhileHttpsLookupFails() {
        // Synchronized because the proxy thread adds lines while the test thread reads the list.
        val requests = Collections.synchronizedList(ArrayList<String>())
        val proxy = ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))
        thread(isDaemon = true) {
            while (!proxy.isClosed) {
                // accept throws once proxy.use has closed the socket; runCatching turns that into
                // null, which ends the loop.
                val s = runCatching { proxy.accept() }.getOrNull() ?: break
                s.use {
                    val reader = BufferedReader(InputStreamReader(s.getInputStream()))
                    val line = reader.readLine() ?: return@use
                    requests += line
                    // Skips the remaining header lines up to the blank line that ends the request.
                    while (!reader.readLine().isNullOrEmpty()) Unit
                    // Only a plain GET to ip-api gets a country. Anything else, including the
                    // CONNECT that the HTTPS lookup sends, gets 502, so that lookup fails.
                    val answer = if (line.startsWith("GET http://ip-api.com/json/ ")) {
                        // Content-Length uses the character count, which equals the byte count for
                        // this ASCII body.
                        val body = """{"countryCode":"DE","country":"Germany"}"""
                        "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: ${body.length}\r\nConnection: close\r\n\r\n$body"
                    } else {
                        "HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    }
                    s.getOutputStream().write(answer.toByteArray())
                }
            }
        }
        for (p in listOf("http", "https")) {
            System.setProperty("$p.proxyHost", "127.0.0.1")
            System.setProperty("$p.proxyPort", proxy.localPort.toString())
        }
        // Seeded with France so the assertion can tell a fresh Germany result from an old value.
        storeCountry("FR", "France")

        val client = IpInfoClient.instance
        proxy.use { FetchIpJob(client, IpapiCoCallback(client), IpApiCallback(client)).run() }

        // Proves the HTTPS lookup was tried through the proxy before the fallback answered.
        assertTrue(requests.toString(), requests.contains("CONNECT ipapi.co:443 HTTP/1.1"))
        assertEquals("DE" to "Germany", stored())
    }

    @Test
    fun eachCallbackReadsItsOwnKeysAndIgnoresBadAnswers() {
        val client = IpInfoClient.instance
        val ipapiCo = IpapiCoCallback(client)
        val ipApi = IpApiCallback(client)
        val ipapiCoAnswer = """{"country_code":"FR","country_name":"France"}"""
        val ipApiAnswer = """{"countryCode":"JP","country":"Japan"}"""

        ipapiCo.parseResponse(ipapiCoAnswer)
        assertEquals("FR" to "France", stored())
        // An answer in the other service's format leaves the stored pair as it was.
        ipapiCo.parseResponse(ipApiAnswer)
        assertEquals("FR" to "France", stored())

        ipApi.parseResponse(ipApiAnswer)
        assertEquals("JP" to "Japan", stored())
        ipApi.parseResponse(ipapiCoAnswer)
        assertEquals("JP" to "Japan", stored())

        // Empty text, broken JSON and all-empty fields must each leave the last good pair; bad is
        // passed as the assertion message to show which input failed.
        for (bad in listOf("", "{not json", """{"countryCode":"","country":"","country_code":"","country_name":""}""")) {
            ipapiCo.parseResponse(bad)
            ipApi.parseResponse(bad)
            assertEquals(bad, "JP" to "Japan", stored())
        }
    }
}
