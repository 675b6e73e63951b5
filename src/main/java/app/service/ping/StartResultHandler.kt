package app.service.ping

import app.core.data.ConnectionInfo
import com.tools.free.fast.vpn.main.ConnServerEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Handles a start result: on success kicks off the proxy probe,
 * otherwise finishes filtering with the failed entities.
 */
internal class StartResultHandler(
    private val owner: ServerFilter,
    private val entities: ArrayList<Pair<ConnServerEntity, ConnectionInfo>>,
    private val failedEntities: ArrayList<ConnectionInfo>
) : (Boolean) -> Unit {
    /**
     * Success probes all entities; failure finishes filtering with only the failed ones.
     */
    override fun invoke(success: Boolean) {
        if (success) {
            GlobalScope.launch { ProxyProbeCoroutine(owner, entities)(this) }
        } else {
            owner.finishFiltering(failedEntities)
        }
    }
}
