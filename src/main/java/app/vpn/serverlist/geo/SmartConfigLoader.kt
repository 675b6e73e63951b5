/*
 * Maps country codes to server identifier lists read from a remote-config JSON array and delivers
 * the list for the stored country to a callback. Once the map is filled, later calls answer
 * straight from it. Otherwise a timeout coroutine and the parse race, and the delivered flag lets
 * only the first one invoke the action. The map is guarded by synchronizing on itself.
 */
package app.vpn.serverlist.geo

import app.config.ConfigStore
import app.config.RemoteConfigLoader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class SmartConfigLoader {

    companion object {

        val instance: SmartConfigLoader by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SmartConfigLoader() }
    }

    private val serverGroups: HashMap<String, ArrayList<String>> = HashMap()
    private val delivered = AtomicBoolean(false)

    fun serversFor(country: String): ArrayList<String>? {
        // Unknown countries fall back to the "default" entry; the result is null if neither
        // exists.
        return if (serverGroups.containsKey(country)) serverGroups[country] else serverGroups["default"]
    }

    fun loadConfig(action: (ArrayList<String>?) -> Unit, defaultTimeout: Long) {

        val code = ConfigStore.getInstance().countryCode

        synchronized(serverGroups) {
            if (!serverGroups.isEmpty()) {
                action.invoke(serversFor(code))
                return
            }
        }

        // 1.超时
        delivered.set(false)
        // If parsing has not delivered within defaultTimeout milliseconds, the action gets
        // serversFor's answer from the map as it stands.
        GlobalScope.launch {
            delay(defaultTimeout)
            if (!delivered.getAndSet(true)) {
                synchronized(serverGroups) {
                    action.invoke(serversFor(code))
                }
            }
        }

        val json = RemoteConfigLoader.remoteConfig.getString("smart_new_config")
        val tempMapping = HashMap<String, ArrayList<String>>()

        if (json.isNotEmpty()) {
            try {
                // Each element is read as an object whose first key is a country code, e.g.
                // {"us":["a","b"]} maps us to [A, B]; empty names are dropped.
                val groupArray = JSONArray(json)
                for (i in 0 until groupArray.length()) {
                    val group = groupArray.optJSONObject(i)
                    val servers = ArrayList<String>()
                    val names = group.names()
                    if (names != null && names.length() > 0) {
                        val country = names.optString(0)
                        val serverArray = group.optJSONArray(country)
                        if (serverArray != null) {
                            for (j in 0 until serverArray.length()) {
                                val server = serverArray.optString(j)
                                if (server != null && server.isNotEmpty()) {
                                    servers.add(server.uppercase())
                                }
                            }
                            tempMapping[country] = servers
                        }
                    }
                }
            } catch (e: Exception) {
                // A parse error ends the loop, but groups already collected are still applied
                // below.
                e.printStackTrace()
            }
        }

        // The live map is replaced only with a non-empty result; otherwise null is reported unless
        // the timeout already delivered.
        if (!tempMapping.isEmpty()) {
            synchronized(serverGroups) {
                serverGroups.clear()
                serverGroups.putAll(tempMapping)
                if (!delivered.getAndSet(true)) {
                    action.invoke(serversFor(code))
                }
            }
        } else if (!delivered.getAndSet(true)) {
            action.invoke(null)
        }
    }

}
