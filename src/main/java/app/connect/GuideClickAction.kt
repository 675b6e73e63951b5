/*
 * Logs guide_conn_click, then calls connect on the held MainActivity; fits any no-argument
 * callback slot.
 */
package app.connect

import app.vpn.serverlist.geo.AnalyticsTracker
import com.tools.free.fast.vpn.main.MainActivity

class GuideClickAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
        AnalyticsTracker.instance.logEvent("guide_conn_click")
        activity.connect()
    }
}
