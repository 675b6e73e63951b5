/*
 * Keeps a per-placement queue of loaded ads and fills it from a JSON ad configuration, trying each
 * configured ad id in turn until one loads. loadAd first makes sure adConfigMap is populated
 * through loadConfig, then prunes expired ads from adCache and starts loadFromSources only when
 * nothing usable is cached. loadFromSources walks the placement's ids from highest to lowest
 * priority, asking the AdMob or Facebook loader for a native or interstitial ad, and stops at the
 * first success. Each AdRequester's isRequesting flag guards against overlapping loads, and
 * clearing it stops a running chain. Callers then take ads with popCachedAd.
 */
package app.ads.loader

import android.content.Context
import android.util.Base64
import app.ads.AdConfigParser
import app.ads.AdRequester
import app.ads.model.AdConfig
import app.ads.model.AdIdConfig
import app.ads.model.AdSlot
import app.config.RemoteConfigLoader
import app.vpn.serverlist.geo.AnalyticsTracker
import java.util.LinkedList
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

object AdManager {
    /**
     * Parsed configuration keyed by placement name, as looked up with adPlacementName in loadAd;
     * filled by AdConfigParser in loadConfig.
     */
    val adConfigMap = ConcurrentHashMap<String, AdConfig>()
    /**
     * Loaded ads per placement name; after each load a list is sorted by descending priority, so
     * popCachedAd hands out the highest-priority ad first.
     */
    val adCache = hashMapOf<String, LinkedList<AdSlot>>()
    /**
     * Each loader is built only the first time a config entry names its source.
     */
    private val admobProvider = lazy { AdMobLoader() }
    private val fbProvider = lazy { FacebookLoader() }
    val startPlacement = AdRequester("start")
    val homePlacement = AdRequester("home")
    val connectPlacement = AdRequester("connect")
    val reportPlacement = AdRequester("report")
    val backPlacement = AdRequester("back")

    /**
     * Removes and returns the head of the placement's queue, or null when there is no list or it
     * is empty; expiry is not checked here.
     */
    fun popCachedAd(adPlacement: AdRequester): AdSlot? {
        val cachedAds = adCache[adPlacement.adPlacementName]
        return if (cachedAds?.isNotEmpty() == true) cachedAds.removeAt(0) else null
    }

    /**
     * Drops, in place, every cached ad older than its own expireMillis and returns the same list,
     * which may be empty afterwards; returns null when there is no list or it is already empty.
     * Example: loadedAt 1000, expireMillis 3600000, now 3601001 gives 3600001 > 3600000 and the ad
     * is removed, while an age of exactly 3600000 is kept.
     */
    private fun removeExpiredAds(adPlacement: AdRequester): LinkedList<AdSlot>? {
        val cachedAds = adCache[adPlacement.adPlacementName]
        if (cachedAds.isNullOrEmpty()) return null
        val iterator = cachedAds.iterator()
        while (iterator.hasNext()) {
            val adSlot = iterator.next()
            if (System.currentTimeMillis() - adSlot.loadedAt > adSlot.expireMillis) {
                iterator.remove()
            }
        }
        return cachedAds
    }

    /**
     * Reads the "adsconfig" remote value and falls back to the bundled Base64 value, decoded as
     * UTF-8, when the remote one is empty.
     */
    fun loadConfig() {
        // AdConfigParser is handed this holder, not the plain string.
        val config = Ref.ObjectRef<String>()
        config.element = RemoteConfigLoader.remoteConfig.getString("adsconfig")
        if (config.element.isEmpty()) {
            config.element = Base64.decode(
                    """ewogICAgImFkQ2ZncyI6WwogICAgICAgIHsKICAgICAgICAgICAgIm5hbWUiOiJzdGFydCIsCiAgICAgICAgICAgICJpZHMiOlsKICAgICAgICAgICAgICAgIHsKICAgICAgICAgICAgICAgICAgICAic291cmNlTmFtZSI6ImFkbW9iIiwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6ImlucyIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6NCwKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvODM4NTk1NTMxNSIKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiJpbnMiLAogICAgICAgICAgICAgICAgICAgICJ3ZWlnaHQiOjIsCiAgICAgICAgICAgICAgICAgICAgImlkIjoiY2EtYXBwLXB1Yi0xNTI5NzQ3OTcyMTM3NTg2LzgzMTU1MjQzNTQiCiAgICAgICAgICAgICAgICB9LAogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJzb3VyY2VOYW1lIjoiYWRtb2IiLAogICAgICAgICAgICAgICAgICAgICJ0eXBlIjoiaW5zIiwKICAgICAgICAgICAgICAgICAgICAid2VpZ2h0IjoxLAogICAgICAgICAgICAgICAgICAgICJpZCI6ImNhLWFwcC1wdWItMTUyOTc0Nzk3MjEzNzU4Ni85MDk0MDE5NDQ4IgogICAgICAgICAgICAgICAgfSwKICAgICAgICAgICAgICAgIHsKICAgICAgICAgICAgICAgICAgICAic291cmNlTmFtZSI6ImFkbW9iIiwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6ImlucyIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6MywKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvOTkxNDgwMzU2MSIKICAgICAgICAgICAgICAgIH0KICAgICAgICAgICAgXQogICAgICAgIH0sCiAgICAgICAgewogICAgICAgICAgICAibmFtZSI6ImhvbWUiLAogICAgICAgICAgICAiaWRzIjpbCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgImNsb3NlU2l6ZSI6MCwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6Im5hdiIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6MywKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvNzY4NjgzMzY5NyIKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgImNsb3NlU2l6ZSI6MCwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6Im5hdiIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6MiwKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvMjQzNDUwNzAxOCIKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgImNsb3NlU2l6ZSI6MCwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6Im5hdiIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6MSwKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvNzE0MzA4OTk3MiIKICAgICAgICAgICAgICAgIH0KICAgICAgICAgICAgXQogICAgICAgIH0sCiAgICAgICAgewogICAgICAgICAgICAibmFtZSI6ImNvbm5lY3QiLAogICAgICAgICAgICAiaWRzIjpbCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiJpbnMiLAogICAgICAgICAgICAgICAgICAgICJ3ZWlnaHQiOjUsCiAgICAgICAgICAgICAgICAgICAgImlkIjoiY2EtYXBwLXB1Yi0xNTI5NzQ3OTcyMTM3NTg2LzM2OTM5NDc1NTgiCiAgICAgICAgICAgICAgICB9LAogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJzb3VyY2VOYW1lIjoiYWRtb2IiLAogICAgICAgICAgICAgICAgICAgICJ0eXBlIjoiaW5zIiwKICAgICAgICAgICAgICAgICAgICAid2VpZ2h0IjozLAogICAgICAgICAgICAgICAgICAgICJpZCI6ImNhLWFwcC1wdWItMTUyOTc0Nzk3MjEzNzU4Ni83NTQ5MjM3NTk5IgogICAgICAgICAgICAgICAgfSwKICAgICAgICAgICAgICAgIHsKICAgICAgICAgICAgICAgICAgICAic291cmNlTmFtZSI6ImFkbW9iIiwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6ImlucyIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6NCwKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvNTc5Mjg3NTE2NCIKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiJpbnMiLAogICAgICAgICAgICAgICAgICAgICJ3ZWlnaHQiOjIsCiAgICAgICAgICAgICAgICAgICAgImlkIjoiY2EtYXBwLXB1Yi0xNTI5NzQ3OTcyMTM3NTg2LzQ5MjMwNzQyNTUiCiAgICAgICAgICAgICAgICB9CiAgICAgICAgICAgIF0KICAgICAgICB9LAogICAgICAgIHsKICAgICAgICAgICAgIm5hbWUiOiJiYWNrIiwKICAgICAgICAgICAgImlkcyI6WwogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJzb3VyY2VOYW1lIjoiYWRtb2IiLAogICAgICAgICAgICAgICAgICAgICJ0eXBlIjoiaW5zIiwKICAgICAgICAgICAgICAgICAgICAid2VpZ2h0IjozLAogICAgICAgICAgICAgICAgICAgICJpZCI6ImNhLWFwcC1wdWItMTUyOTc0Nzk3MjEzNzU4Ni8zMDIzMTYwNDE4IgogICAgICAgICAgICAgICAgfSwKICAgICAgICAgICAgICAgIHsKICAgICAgICAgICAgICAgICAgICAic291cmNlTmFtZSI6ImFkbW9iIiwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6ImlucyIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6MiwKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvOTc0NzIyMTU2MyIKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiJpbnMiLAogICAgICAgICAgICAgICAgICAgICJ3ZWlnaHQiOjEsCiAgICAgICAgICAgICAgICAgICAgImlkIjoiY2EtYXBwLXB1Yi0xNTI5NzQ3OTcyMTM3NTg2LzYzNDY1NTM2NzkiCiAgICAgICAgICAgICAgICB9CiAgICAgICAgICAgIF0KICAgICAgICB9LAogICAgICAgIHsKICAgICAgICAgICAgIm5hbWUiOiJyZXBvcnQiLAogICAgICAgICAgICAiaWRzIjpbCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgImNsb3NlU2l6ZSI6MCwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6Im5hdiIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6NCwKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvMTgwMzk1MTYyOCIKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgImNsb3NlU2l6ZSI6MCwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6Im5hdiIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6MywKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvNTk3NDc5MTYxNSIKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgImNsb3NlU2l6ZSI6MCwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6Im5hdiIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6MiwKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvNzkxODQyODY3MiIKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgImNsb3NlU2l6ZSI6MCwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6Im5hdiIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6MSwKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvODI3MzY1MTg5MiIKICAgICAgICAgICAgICAgIH0KICAgICAgICAgICAgXQogICAgICAgIH0KICAgIF0sCiAgICAibGltaXRlZCI6MAp9""",
                    Base64.NO_WRAP).toString(Charsets.UTF_8)
        }
        // Any parse exception is dropped, so adConfigMap may stay empty, and loadAd then calls
        // loadConfig again on its next request.
        try {
            AdConfigParser(config, adConfigMap).parseConfig()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Suspends until the placement's listener reports success or failure. If a load is already
     * running, loadAd stores this listener and returns, so the call resumes when that running load
     * finishes.
     */
    suspend fun loadAdAwait(context: Context, adPlacement: AdRequester): Boolean {
        return suspendCancellableCoroutine {
            loadAd(context, adPlacement, false) { s -> it.resume(s) }
            // Clearing the flag makes loadFromSources end the chain at its next step instead of
            // loading further sources.
            it.invokeOnCancellation {
                if (adPlacement.isRequesting) {
                    adPlacement.setIsRequesting(false)
                }
            }
        }
    }

    /**
     * Stores a non-null requestListener before the busy check, so a second caller replaces the
     * first listener and is the one told about the running load. A null listener, as from preload,
     * keeps the one already stored.
     */
    fun loadAd(context: Context, adPlacement: AdRequester, forceRequest: Boolean, requestListener: ((Boolean) -> Unit)?) {
        try {
            requestListener?.let {
                adPlacement.requestListener = it
            }
            // forceRequest starts a new chain even while one is running.
            if (adPlacement.isRequesting && !forceRequest) {
                return
            }
            adPlacement.setIsRequesting(true)
            if (adConfigMap.isEmpty()) {
                loadConfig()
            }

            // Single exit for every outcome: clears the flag and calls the listener once, then
            // drops it. The cause text is not used inside.
            val finish = { success: Boolean, cause: String ->
                adPlacement.setIsRequesting(false)
                adPlacement.requestListener?.invoke(success)
                adPlacement.requestListener = null
                Unit
            }

            val adConfig = adConfigMap[adPlacement.adPlacementName]
            if (adConfig == null) {
                finish(false, "$adPlacement adConfig is null")
                return
            }

            // Usable cached ads count as success without any network request.
            if (!removeExpiredAds(adPlacement).isNullOrEmpty()) {
                finish(true, "$adPlacement exist cache ads ")
                return
            }

            val adLoaders = LinkedList<AdIdConfig>()
            // Sorts the shared config list in place by descending priority: priorities 1, 3, 2
            // become 3, 2, 1, so the highest is tried first.
            if (adConfig.ids.size > 1) {
                adConfig.ids.sortWith { o1: AdIdConfig, o2: AdIdConfig ->
                    compareValues(-o1.priority, -o2.priority)
                }
            }
            // A fresh copy is used because loadFromSources consumes its list from the head.
            adLoaders.addAll(adConfig.ids)
            // Logged only when a real load starts, after the config and cache checks have passed.
            AnalyticsTracker.instance.logAdRequest()
            loadFromSources(context, adPlacement, adLoaders) { success ->
                finish(success, "")
            }
        } catch (e: CancellationException) {
            if (adPlacement.isRequesting) {
                adPlacement.setIsRequesting(false)
            }
        }
    }


    /**
     * Tries sources one at a time: takes the head of sources and on failure calls itself again
     * with the rest. Example with three ids where the first returns null and the second an ad: the
     * ad is cached, the listener gets true, and the third id is never tried.
     */
    private fun loadFromSources(context: Context, adPlacement: AdRequester, sources: LinkedList<AdIdConfig>, requestListener: ((Boolean) -> Unit)?) {

        // Called with the loaded ad or null. A non-null ad is appended and the list is re-sorted
        // by descending priority; a non-empty list ends the chain with success, while an empty one
        // moves on to the next source.
        fun onAdLoadResult(ad: AdSlot?) {
            val list: LinkedList<AdSlot> =
                    adCache.getOrPut(adPlacement.adPlacementName) { LinkedList() }
            if (ad != null) {
                list.add(ad)
                if (list.size > 1) {
                    list.sortWith { o1: AdSlot, o2: AdSlot ->
                        compareValues(-o1.priority, -o2.priority)
                    }
                }
            }
            if (list.isNotEmpty()) {
                // Ends the request before the callback, which through finish in loadAd clears the
                // flag again and notifies the placement's listener.
                adPlacement.setIsRequesting(false)
                requestListener?.invoke(true)
            } else {
                loadFromSources(context, adPlacement, sources, requestListener)
            }
        }

        // Stops the chain once the request was cancelled, timed out or finished elsewhere, and
        // answers with whether an ad is cached.
        if (!adPlacement.isRequesting) {
            requestListener?.invoke(!adCache[adPlacement.adPlacementName].isNullOrEmpty())
            return
        }
        // Consumes the head, so each recursive call sees one source fewer.
        val adConfig: AdIdConfig? = if (sources.isEmpty()) null else sources.removeAt(0)
        // All sources are used up: the chain ends, and the result reports whether anything is
        // cached.
        if (adConfig == null) {
            adPlacement.setIsRequesting(false)
            requestListener?.invoke(!adCache[adPlacement.adPlacementName].isNullOrEmpty())
            return
        }
        // Source names other than "admob" and "fb" have no loader.
        val adLoader: AdSourceLoader? = when (adConfig.source) {
            "admob" -> admobProvider.value
            "fb" -> fbProvider.value
            else -> null
        }
        // With no loader the entry counts as a failed load and the chain continues with the next
        // source.
        if (adLoader == null) {
            onAdLoadResult(null)
            return
        }
        // "nav" entries load a native ad and "ins" entries an interstitial. Any other type counts
        // as a failure.
        when (adConfig.type) {
            "nav" -> adLoader.loadNative(context, adPlacement, adConfig) { onAdLoadResult(it) }
            "ins" -> adLoader.loadInterstitial(context, adPlacement, adConfig) { onAdLoadResult(it) }
            else -> onAdLoadResult(null)
        }
    }

    /**
     * Starts a load with no new listener; while a load is running and not forced, this call does
     * nothing.
     */
    fun preload(context: Context, adPlacement: AdRequester) {
        loadAd(context, adPlacement, false, null)
    }

}
