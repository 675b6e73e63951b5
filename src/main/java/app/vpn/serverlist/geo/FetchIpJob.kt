package app.vpn.serverlist.geo

class FetchIpJob(private val client: IpInfoClient, private val ipapiCoCallback: IpapiCoCallback, private val ipApiCallback: IpApiCallback) {

    // Queries both geo-IP services in turn and stores the country each reports
    fun run() {
        // Blocking network calls, so this must run off the main thread. A non-empty second answer
        // overwrites the first.
        ipapiCoCallback.parseResponse(client.fetchUrl(client.ipapiCoUrl))
        ipApiCallback.parseResponse(client.fetchUrl(client.ipApiUrl))
    }

}
