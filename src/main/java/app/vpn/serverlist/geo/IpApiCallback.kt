/*
 * Parses an ip-api.com JSON reply and passes its country code and name to
 * IpInfoClient.storeCountry; it can be called directly or used as a (String) -> Unit callback.
 */
package app.vpn.serverlist.geo

import org.json.JSONObject

class IpApiCallback(private val owner: IpInfoClient) : (String) -> Unit {

    fun parseResponse(jsonString: String) {
        if (jsonString.length == 0) {
            return
        }
        var jObject: JSONObject? = null
        try {
            jObject = JSONObject(jsonString)
        } catch (e: Exception) {
            // not valid JSON; nothing is stored
        }

        // optString yields an empty string for absent keys, which storeCountry then skips.
        if (jObject != null) {
            val country = jObject.optString("countryCode")
            val countryName = jObject.optString("country")
            owner.storeCountry(country, countryName)
        }
    }

    override fun invoke(arg: String) {
        parseResponse(arg)
    }

}
