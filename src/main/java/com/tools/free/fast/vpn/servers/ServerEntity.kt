/*
 * A Gson-mapped, Serializable model: a "content" list of countries, each with a code, a name and a
 * "city" list whose entries carry a name, ip, port, pwd and method.
 */
package com.tools.free.fast.vpn.servers

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ServerEntity : Serializable {

    @SerializedName("content")
    val list: List<Country> = ArrayList()

    inner class Country : Serializable {

        @SerializedName("ccode")
        val cCode: String = ""

        @SerializedName("sname")
        val cName: String = ""

        @SerializedName("city")
        var citys: MutableList<City> = ArrayList()

        inner class City : Serializable {

            @SerializedName("cname")
            val cName: String = ""

            // ip, pwd and method have no @SerializedName, so Gson matches them by their field
            // names.
            val ip: String = ""

            var port: Int = 0

            val pwd: String = ""

            val method: String = ""
        }
    }
}
