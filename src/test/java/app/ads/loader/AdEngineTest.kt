/*
 * Checks AdManager's config parsing, source fallback, one-request-per-placement rule and cache
 * ordering against remote config written to a temp file. remoteAds points stub.remoteconfig.file
 * at fresh JSON, activates it and empties the parsed config map. settle lets the app's start-up
 * load finish, then resets the cache and the home placement's request flag. clear drops the
 * property so that later tests see no remote file.
 */
package app.ads.loader

import app.Tour
import app.ads.model.AdMobNative
import app.config.RemoteConfigLoader
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 14: the ad engine, with the ad SDK stand-ins answering on the main looper. */
@RunWith(RobolectricTestRunner::class)
class AdEngineTest {

    /**
     * Builds one id entry; its weight comes back from the parsed config as priority.
     */
    private fun id(weight: Int, id: String, source: String = "admob", type: String = "nav") =
        """{"sourceName":"$source","type":"$type","weight":$weight,"id":"$id"}"""

    private fun remoteAds(adsconfig: String) {
        val file = File.createTempFile("remote", ".json").apply { deleteOnExit() }
        file.writeText(JSONObject().put("adsconfig", adsconfig).toString())
        System.setProperty("stub.remoteconfig.file", file.path)
        RemoteConfigLoader.remoteConfig.fetchAndActivate()
        AdManager.adConfigMap.clear()
    }

    /** Makes the remote config give the home placement these ids, and loads it. */
    private fun home(vararg ids: String) {
        remoteAds("""{"adCfgs":[{"name":"home","ids":[${ids.joinToString(",")}]}]}""")
        AdManager.loadConfig()
    }

    /**
     * Collects every Boolean the callback gets, so a test can tell no answer (empty) from one
     * answer or duplicates.
     */
    private fun load(force: Boolean = false): List<Boolean> =
        ArrayList<Boolean>().also { got -> AdManager.loadAd(Tour.app, AdManager.homePlacement, force) { got += it } }

    private val cached get() = AdManager.adCache["home"].orEmpty()

    @Before
    fun settle() {
        Tour.pass(100) // the app's own start-up config load
        AdManager.adCache.clear()
        AdManager.homePlacement.setIsRequesting(false)
    }

    @After
    fun clear() {
        System.clearProperty("stub.remoteconfig.file")
    }

    @Test
    fun remoteConfigKeepsKnownPlacementsOnly() {
        remoteAds("""{"adCfgs":[{"name":"home","ids":[${id(2, "unit-a")},${id(5, "unit-b", "fb", "ins")}]},
            {"name":"popup","ids":[${id(1, "unit-c")}]}]}""")
        AdManager.loadConfig()
        // Only home is kept because popup is not a known placement, and ids keep their listed
        // order, weight 2 before 5, rather than being sorted.
        assertEquals(setOf("home"), AdManager.adConfigMap.keys)
        val home = AdManager.adConfigMap["home"]!!
        assertEquals(AdManager.homePlacement, home.adPlacement)
        assertEquals(
            listOf(listOf("admob", "nav", 2, "unit-a"), listOf("fb", "ins", 5, "unit-b")),
            home.ids.map { listOf(it.source, it.type, it.priority, it.id) }
        )
    }

    @Test
    fun embeddedConfigServesEveryPlacementWhenNoneIsLoaded() {
        remoteAds("")
        AdManager.loadAd(Tour.app, AdManager.startPlacement, false, null)
        // An empty adsconfig yields no placements, so loadAd fills the map from the embedded
        // config with all five placements.
        assertEquals(setOf("start", "home", "connect", "report", "back"), AdManager.adConfigMap.keys)
        Tour.pass(200)
    }

    @Test
    fun highestWeightIsTriedFirst() {
        home(id(2, "unit-a"), id(5, "unit-b"))
        val got = load()
        Tour.pass(200)
        assertEquals(listOf(true), got)
        assertEquals(listOf("unit-b"), cached.map { (it as AdMobNative).config!!.id })
    }

    @Test
    fun failedSourcesFallThroughToTheNext() {
        // u9 has an unknown source, u8 an unknown type and the third an empty id, so only
        // unit-low, the lowest weight, can fill. Without it, the answer is false and nothing is
        // cached.
        home(id(9, "u9", source = "other"), id(8, "u8", type = "banner"), id(7, ""), id(1, "unit-low"))
        val got = load()
        Tour.pass(200)
        assertEquals(listOf(true), got)
        assertEquals(listOf("unit-low"), cached.map { (it as AdMobNative).config!!.id })

        AdManager.adCache.clear()
        home(id(9, "u9", source = "other"), id(7, ""))
        val none = load()
        Tour.pass(200)
        assertEquals(listOf(false), none)
        assertEquals(0, cached.size)
    }

    @Test
    fun aRequestPastItsTimerStillAnswers() {
        home(id(7, ""), id(1, "unit-low"))
        val got = load()
        AdManager.homePlacement.isRequesting = false // as the 30 s timer leaves it
        Tour.pass(200)
        assertEquals(listOf(false), got)
    }

    @Test
    fun cacheIsKeptHighestPriorityFirst() {
        home(id(1, "unit-low"))
        load()
        home(id(5, "unit-high"))
        load(force = true)
        Tour.pass(200)
        // The forced load adds unit-high after unit-low, yet the cache lists priority 5 before 1.
        assertEquals(listOf(5, 1), cached.map { it.priority })
    }

    @Test
    fun oneRequestPerPlacementAndExpiredAdsAreNoHit() {
        home(id(2, "unit-a"))
        val first = load()
        val second = load()
        Tour.pass(200)
        // The first callback is never called; the second, made while the first is pending, gets
        // the single answer, and only one ad is cached.
        assertEquals(emptyList<Boolean>(), first)
        assertEquals(listOf(true), second)
        assertEquals(1, cached.size)

        val ad = cached[0]
        assertEquals(listOf(true), load()) // a fresh cached ad answers at once
        assertEquals(listOf(ad), cached)

        // Backdating loadedAt by one millisecond past expireMillis makes the ad stale, so the next
        // load waits for a new request that replaces it.
        ad.loadedAt = System.currentTimeMillis() - ad.expireMillis - 1
        val afterExpiry = load()
        assertEquals(emptyList<Boolean>(), afterExpiry)
        Tour.pass(200)
        assertEquals(listOf(true), afterExpiry)
        assertEquals(1, cached.size)
        assertNotSame(ad, cached[0])
    }
}
