/*
 * Records analytics user properties and events through one lazily created FirebaseAnalytics
 * wrapper. Creating the instance copies the stored country code and country name into user
 * properties right away. logUserCountry can be called again later to refresh them once the stored
 * country changes.
 */
package app.vpn.serverlist.geo

import android.os.Bundle
import app.config.ConfigStore
import app.core.data.App2
import com.github.shadowsocks.bg.BaseService
import com.google.firebase.analytics.FirebaseAnalytics
import com.tools.free.fast.vpn.base.App

class AnalyticsTracker {

    private val firebase = FirebaseAnalytics.getInstance(App.appContext)

    companion object {

        val instance: AnalyticsTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AnalyticsTracker() }

    }

    init {
        logUserCountry()
    }

    fun logAdRequest() {
        // The check is an identity comparison with Connected, so every other state, null included,
        // records the literal "no" for both properties.
        if (App2.state === BaseService.State.Connected) {
            firebase.setUserProperty("ad_req_country", App2.connectionInfo?.countryCode ?: "")
            firebase.setUserProperty("ad_req_ip", App2.connectionInfo?.host ?: "")
        } else {
            firebase.setUserProperty("ad_req_country", "no")
            firebase.setUserProperty("ad_req_ip", "no")
        }
    }

    fun logUserCountry() {
        val country = ConfigStore.getInstance().countryCode
        // Empty stored values are skipped, so a property set earlier is left as it was.
        if (country.length > 0) {
            firebase.setUserProperty("user_country_c", country)
        }
        val store = ConfigStore.getInstance()
        val countryName = store.store.decodeString(store.countryNameKey, "") ?: ""
        if (countryName.length > 0) {
            firebase.setUserProperty("user_country_n", countryName)
        }
    }

    fun logEvent(action: String) {
        firebase.logEvent(action, null)
    }

    fun logEventWithParam(action: String, key: String, value: String) {
        val bundle = Bundle()
        bundle.putString(key, value)
        firebase.logEvent(action, bundle)
    }

}
