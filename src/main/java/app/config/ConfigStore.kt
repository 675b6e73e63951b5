/*
 * Reads settings from a multi-process MMKV store opened with a crypt key. Each getter reads the
 * store again on every call, so nothing is cached on the instance. The companion hands out one
 * lazily created instance, synchronized on first use.
 */
package app.config

import android.text.TextUtils
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.tools.free.fast.vpn.main.ConnServerEntity
import java.util.Locale

/**
 * 统一管理mmkv中的配置信息
 */
class ConfigStore {
    val store = MMKV.mmkvWithID("mm_config", MMKV.MULTI_PROCESS_MODE, "MMKV_CRYPT_KEY")

    val serverKey = "cached_server"
    val upgradeKey = "upgrade_remind"
    val countryKey = "user_country"
    val countryNameKey = "user_country_name"

    val server: ConnServerEntity
        get() {
            val serverJson = store.decodeString(serverKey, "")
            // A missing or empty entry yields a fresh default ConnServerEntity. Otherwise Gson
            // parses the stored JSON.
            return if (TextUtils.isEmpty(serverJson)) {
                ConnServerEntity()
            } else {
                val type = ServerEntityType().type
                Gson().fromJson<ConnServerEntity>(serverJson, type)
            }
        }

    val countryCode: String
        get() {
            val code = store.decodeString(countryKey, "")
            // With no saved code, the default locale decides, for example en_US gives "US".
            return if (code.isEmpty()) Locale.getDefault().country else code
        }

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ConfigStore() }

        @JvmStatic
        fun getInstance() = lazyInstance.value
    }
}
