package app.vpn.serverlist.geo

import android.os.Looper
import app.config.ConfigStore
import app.config.RemoteConfigLoader
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmartConfigLoaderTest {

    private fun remote(smartConfig: String) {
        val file = File.createTempFile("remote", ".json").apply { deleteOnExit() }
        file.writeText(org.json.JSONObject().put("smart_new_config", smartConfig).toString())
        System.setProperty("stub.remoteconfig.file", file.path)
        RemoteConfigLoader.remoteConfig.fetchAndActivate()
    }

    private fun country(code: String) = ConfigStore.getInstance().run { store.encode(countryKey, code) }

    /** Loads with a 200 ms timeout and waits past it, returning every delivery. */
    private fun load(): List<List<String>?> {
        val got = ArrayList<List<String>?>()
        SmartConfigLoader.instance.loadConfig({ synchronized(got) { got += it?.toList() } }, 200)
        Thread.sleep(500)
        return synchronized(got) { got.toList() }
    }

    @After
    fun clear() {
        System.clearProperty("stub.remoteconfig.file")
    }

    // One method: the loader caches its groups for the life of the app, so the empty config comes first.
    @Test
    fun groupsForTheUsersCountryOrDefaultDeliveredOnce() {
        // Let the app's own start-up load (with the empty bundled default) run first.
        shadowOf(Looper.getMainLooper()).idle()

        remote("")
        country("US")
        assertEquals(listOf(null), load())

        remote("""[{"US":["us","de"]},{"default":["JP"]}]""")
        assertEquals(listOf(listOf("US", "DE")), load())

        country("FR")
        assertEquals(listOf(listOf("JP")), load())
    }
}
