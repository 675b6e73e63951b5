package app.vpn.serverlist.geo

class FetchIpJob(private val client: IpInfoClient, private val apiCallback: IpApiCallback, private val ipapiCallback: IpapiCoCallback) {

    // Queries both geo-IP services in turn and stores the country each reports
    fun run() {
        // Blocking network calls, so this must run off the main thread. A non-empty second answer
        // overwrites the first.
        apiCallback.parseResponse(client.fetchUrl(client.ipapiUrl))
        ipapiCallback.parseResponse(client.fetchUrl(client.ipApiUrl))
    }

}
