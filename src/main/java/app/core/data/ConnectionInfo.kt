package app.core.data

import org.json.JSONObject

/**
 * The server profile the core runs.
 */
class ConnectionInfo {
    var host = ""
    var port = 8388
    var password = ""
    var method = "aes-256-gcm"
    var localPort = 1080
    var route = "all"
    var countryCode = ""
    var cityName = ""

    /**
     * The profile as the proxy's config file lays it out.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("server", host)
        put("server_port", port)
        put("password", password)
        put("method", method)
    }

    override fun toString() = "$countryCode $cityName $host:$port"
}
