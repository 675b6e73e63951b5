/*
 * Parses a JSON string held in a Ref into per-placement ad configurations and stores them in a
 * shared concurrent map keyed by placement name. Because the class is a () -> Unit, invoking it
 * just runs parseConfig, so an instance can be passed anywhere a plain function is expected. Each
 * entry of "adCfgs" becomes a list of AdIdConfig built from its "ids" array. The entry's name then
 * selects one of five AdManager placements, and the cache receives only entries whose name matches
 * one of them.
 */
package app.ads

import app.ads.loader.AdManager
import app.ads.model.AdConfig
import app.ads.model.AdIdConfig
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class AdConfigParser(
    private val jsonRef: Ref.ObjectRef<String>,
    private val cache: ConcurrentHashMap<String, AdConfig>
) : () -> Unit {
    override fun invoke() {
        parseConfig()
    }
    fun parseConfig() {
        // The JSONObject constructor throws JSONException if the referenced string is not valid
        // JSON, and nothing here catches it.
        val `object`: JSONObject = JSONObject(jsonRef.element)
        val jsonArray = `object`.optJSONArray("adCfgs")
        if (jsonArray != null) {
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.optJSONObject(i)
                // optString gives an empty string when "name" is missing, which matches no branch
                // below, so that entry is never cached.
                val ads = obj.optString("name")
                val adsArr = obj.optJSONArray("ids")
                if (adsArr != null) {
                    val adIds: ArrayList<AdIdConfig> = ArrayList<AdIdConfig>()
                    for (j in 0 until adsArr.length()) {
                        val adObj = adsArr.optJSONObject(j)
                        val sourceName = adObj.optString("sourceName")
                        val type = adObj.optString("type")
                        // optInt yields 0 when "weight" or "expired_time" is absent or not
                        // numeric.
                        val weight = adObj.optInt("weight")
                        val id = adObj.optString("id")
                        val expiredTime = adObj.optInt("expired_time")
                        // Only the first five arguments come from JSON; the last three are the
                        // same fixed values for every id.
                        val adid = AdIdConfig(
                            sourceName, type,
                            weight, id, expiredTime, 5, 1.0f, 30
                        )
                        adIds.add(adid)
                    }
                    // Stays null for any name other than start, report, connect, back or home.
                    var placement: AdRequester? = null
                    when (ads) {
                        "start" -> {
                            placement = AdManager.startPlacement
                        }

                        "report" -> {
                            placement = AdManager.reportPlacement
                        }

                        "connect" -> {
                            placement = AdManager.connectPlacement
                        }

                        "back" -> {
                            placement = AdManager.backPlacement
                        }

                        "home" -> {
                            placement = AdManager.homePlacement
                        }
                    }
                    if (placement != null) {
                        // put overwrites, so if two entries share a name the later one in the
                        // array wins; an empty "ids" array still stores a config with an empty
                        // list.
                        cache.put(ads, AdConfig(placement, adIds))
                    }
                }
            }
        }
    }
}
