/*
 * Captures the generic type of ConnServerEntity for Gson by subclassing TypeToken.
 */
package app.config

import com.google.gson.reflect.TypeToken
import com.tools.free.fast.vpn.main.ConnServerEntity

class ServerEntityType : TypeToken<ConnServerEntity>()
