package app.server

import android.util.Base64
import app.config.ConfigStore
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import com.google.gson.Gson
import com.tools.free.fast.vpn.base.App
import com.tools.free.fast.vpn.main.ConnServerEntity
import com.tools.free.fast.vpn.servers.ClientSupport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Reacts only to the document snapshot it is handed.
 */
class ServerListLoader(
    private val repository: ServerRepository,
    private val loadLocal: () -> Unit,
    private val delivered: AtomicBoolean,
    private val action: (ArrayList<ConnServerEntity>?) -> Unit
) : OnCompleteListener<DocumentSnapshot> {

    /**
     * Orders servers by country name; a null on either side counts as equal.
     */
    class CountryNameComparator : Comparator<ConnServerEntity?> {
        override fun compare(lhs: ConnServerEntity?, rhs: ConnServerEntity?): Int {
            return if (lhs == null || rhs == null) 0 else lhs.countryName.compareTo(rhs.countryName)
        }
    }

    /**
     * Every failure path (failed task, missing or non-string field, empty list) reports through
     * loadLocal and returns early.
     */
    override fun onComplete(it: Task<DocumentSnapshot>) {
        if (!it.isSuccessful) {
            loadLocal()
            return
        }
        var s: String? = null
        try {
            val document = it.result
            // The cast throws if the field is absent or not a string, which the catch turns into
            // loadLocal.
            s = document.get("ss-list") as String
        } catch (e: Exception) {
            loadLocal()
            return
        }

        // The list is Base64, XOR-ed with the client key, and Base64 again underneath
        val key = ClientSupport.mode(App.appContext)
        val sdata = s!!
        val decoded = Base64.decode(sdata.toByteArray(), Base64.NO_WRAP)
        val keyBytes = key.toByteArray()
        // The key repeats across the data: with a 3-byte key, byte 4 is XOR-ed with key byte 1.
        val xord = ByteArray(decoded.size) { i ->
            (keyBytes[i % keyBytes.size].toInt() xor decoded[i].toInt()).toByte()
        }
        val base64 = String(xord)
        val dec = Base64.decode(base64, Base64.NO_WRAP)
        val decrypted = String(dec)

        // 2.首先判断是不是智能连接的服务器，如果是智能连接服务器，则不需要判断是否可用，否则，需要判断当前的服务器，是否还可用

        val serverList = ArrayList<ConnServerEntity>()
        val connServerEntity = ConfigStore.getInstance().server
        var stillListed = false

        val serverWarp = repository.parseServerEntity(decrypted)
        if (serverWarp != null && serverWarp.list != null) {
            for (it in serverWarp.list!!) {
                if (it.citys != null) {
                    for (city in it.citys!!) {
                        val server = ConnServerEntity(
                                false,
                                it.cCode,
                                it.cName, city.cName, city.ip, city.port, city.pwd, city.method)
                        serverList.add(server)

                        // Marks whether the saved server's host still appears in the fresh list.
                        if (connServerEntity.host == city.ip) {
                            stillListed = true
                        }
                    }
                }
            }
        }

        // This runs before the empty-list check, so even an empty list resets a saved non-smart
        // server.
        if (!connServerEntity.isSmart && !stillListed) {
            val store = ConfigStore.getInstance()
            store.store.encode(store.serverKey, Gson().toJson(ConnServerEntity())) // 设置默认的服务器
        }

        if (serverList.isEmpty()) {
            loadLocal()
            return
        }

        // The sort is stable, so cities of one country keep their parsed order.
        Collections.sort(serverList, CountryNameComparator())

        repository.servers = serverList

        // The action fires at most once per fetch; later completions only refresh the stored list.
        if (!delivered.getAndSet(true)) {
            GlobalScope.launch(Dispatchers.Main) { action.invoke(serverList) }
        }
    }


}
