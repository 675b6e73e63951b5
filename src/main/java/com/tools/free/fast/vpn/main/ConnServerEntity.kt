/*
 * Holds one server's connection details as a serializable data class. copyOne makes a non-smart
 * copy, and isComplete reports whether delay has moved off its default of 5000.
 */
package com.tools.free.fast.vpn.main

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ConnServerEntity(
    var isSmart: Boolean = true,
    var countryCode: String = "",
    var countryName: String = "",
    var cityName: String = "",
    var host: String = "",
    var port: Int = 443,
    var pwd: String = "",
    var method: String = "",
    var delay: Int = 5000
) : Serializable {
    /**
     * Copies every field except isSmart, which is set to false whatever the source holds.
     */
    fun copyOne(): ConnServerEntity {
        val entity = ConnServerEntity()
        entity.isSmart = false
        entity.countryCode = this.countryCode
        entity.countryName = this.countryName
        entity.cityName = this.cityName
        entity.host = this.host
        entity.port = this.port
        entity.pwd = this.pwd
        entity.method = this.method
        entity.delay = this.delay
        return entity
    }

    val isComplete: Boolean
        get() = delay != 5000
}
