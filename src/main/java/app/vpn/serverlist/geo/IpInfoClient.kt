/*
 * Fetches geo-IP JSON over HTTP and saves the reported country into ConfigStore. fetchUrl returns
 * the response body as text, or an empty string on any exception. The callbacks parse that text,
 * and storeCountry writes the values and refreshes the analytics properties when the code changes.
 */
package app.vpn.serverlist.geo

import app.config.ConfigStore
import com.facebook.internal.Utility
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class IpInfoClient {

    val tag = "HttpRequest"

    val ipapiCoUrl = "https://ipapi.co/json"
    val ipApiUrl = "http://ip-api.com/json/"

    companion object {

        val instance: IpInfoClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { IpInfoClient() }

    }

    /**
     * Synchronized so two callbacks storing at once cannot interleave reading the old code with
     * the writes.
     */
    @Synchronized
    fun storeCountry(country: String, countryName: String) {

        // Read before the writes so the comparison below sees the previous code.
        val uc = ConfigStore.getInstance().countryCode

        if (country.length > 0) {
            val store = ConfigStore.getInstance()
            store.store.encode(store.countryKey, country)
        }

        if (countryName.length > 0) {
            val store = ConfigStore.getInstance()
            store.store.encode(store.countryNameKey, countryName)
        }

        if (country != uc && country.length > 0) {
            AnalyticsTracker.instance.logUserCountry()
        }
    }

    fun fetchUrl(url: String, method: String = "GET"): String {
        var resultString: String = ""
        try {
            val u = URL(url)
            val conn = u.openConnection() as HttpURLConnection

            conn.requestMethod = method
            conn.connectTimeout = 10000
            conn.readTimeout = 1000
            conn.connect()

            // For status codes of 400 and up the body comes from errorStream instead of
            // inputStream.
            val stream = if (conn.responseCode >= 400) conn.errorStream else conn.inputStream
            try {
                resultString = Utility.readStreamToString(stream)
            } finally {
                try {
                    stream.close()
                } catch (ignored: IOException) {
                }

                conn.disconnect()
            }

        } catch (e: Exception) {
            // Any exception, such as a timeout, leaves resultString empty, which the callbacks
            // treat as nothing to parse.
            e.printStackTrace()
        }
        return resultString
    }

}
