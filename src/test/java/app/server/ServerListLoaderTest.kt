/*
 * Checks ServerRepository's fetch: decoding the remote list, falling back to the bundled list, and
 * reconciling the saved server with a fresh list. firestore writes the document to a temp file and
 * points stub.firestore.file at it. fetch clears the kept servers, asks for a list with a 5000
 * timeout, lets 400 ms pass and requires exactly one delivery.
 */
package app.server

import app.Tour
import app.config.ConfigStore
import com.google.gson.Gson
import com.tools.free.fast.vpn.main.ConnServerEntity
import com.tools.free.fast.vpn.servers.ClientSupport
import java.io.File
import java.util.Base64
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerListLoaderTest {

    /**
     * The list has US before CA, so a sort by country name must move Canada to the front.
     */
    private val remoteList = """{"content":[
        {"ccode":"US","sname":"United States","city":[{"cname":"Dallas","ip":"127.0.0.21","port":8388,"pwd":"a","method":"aes-256-gcm"}]},
        {"ccode":"CA","sname":"Canada","city":[{"cname":"Toronto","ip":"127.0.0.22","port":8389,"pwd":"b","method":"aes-128-gcm"}]}]}"""

    /** Base64 of (Base64 of the JSON, XOR-ed with the client key), as the remote document holds it. */
    private fun encode(json: String): String {
        val inner = Base64.getEncoder().encode(json.toByteArray())
        val key = ClientSupport.mode(Tour.app).toByteArray()
        // Each byte of the inner Base64 is XOR-ed with the key byte at its index modulo the key
        // length, so a short key repeats over the whole text.
        return Base64.getEncoder().encodeToString(ByteArray(inner.size) { (inner[it].toInt() xor key[it % key.size].toInt()).toByte() })
    }

    private fun firestore(ssList: Any) {
        val file = File.createTempFile("store", ".json").apply { deleteOnExit() }
        file.writeText(JSONObject().put("operationConfig", JSONObject().put("servers", JSONObject().put("ss-list", ssList))).toString())
        System.setProperty("stub.firestore.file", file.path)
    }

    /** Fetches afresh and returns the one list the action got. */
    private fun fetch(): List<ConnServerEntity> {
        ServerRepository.servers = null
        val got = ArrayList<ArrayList<ConnServerEntity>?>()
        ServerRepository.fetchServers({ got += it }, 5000)
        Tour.pass(400)
        assertEquals(1, got.size)
        return got[0]!!
    }

    /**
     * Stores the server as JSON under serverKey, where ConfigStore's server property reads it
     * back.
     */
    private fun save(server: ConnServerEntity) = ConfigStore.getInstance().run { store.encode(serverKey, Gson().toJson(server)) }

    @Before
    fun settle() {
        Tour.pass(200) // the app's own start-up fetch
    }

    @After
    fun clear() {
        System.clearProperty("stub.firestore.file")
        ServerRepository.servers = null
    }

    @Test
    fun remoteListIsDecodedSortedByCountryAndKept() {
        firestore(encode(remoteList))
        val servers = fetch()
        assertEquals(listOf("Canada", "United States"), servers.map { it.countryName })
        assertEquals(
            ConnServerEntity(false, "CA", "Canada", "Toronto", "127.0.0.22", 8389, "b", "aes-128-gcm"),
            servers[0]
        )
        assertEquals(servers, ServerRepository.servers)
    }

    @Test
    fun bundledListWhenRemoteIsMissingOrNotAString() {
        val bundled = listOf("127.0.0.2", "127.0.0.3", "127.0.0.4", "127.0.0.5", "127.0.0.6")
        assertEquals(bundled, fetch().map { it.host })
        // A number in ss-list instead of an encoded string also falls back to the five bundled
        // hosts.
        firestore(5)
        assertEquals(bundled, fetch().map { it.host })
    }

    @Test
    fun savedServerGoneFromFreshListFallsBackToSmart() {
        firestore(encode(remoteList))
        save(ConnServerEntity(isSmart = false, host = "127.0.0.21"))
        fetch()
        assertFalse(ConfigStore.getInstance().server.isSmart)

        save(ConnServerEntity(isSmart = false, host = "127.0.0.99"))
        fetch()
        assertTrue(ConfigStore.getInstance().server.isSmart)
    }
}
