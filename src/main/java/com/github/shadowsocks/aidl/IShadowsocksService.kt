package com.github.shadowsocks.aidl

/**
 * The bound VPN service, as its clients see it.
 */
interface IShadowsocksService {
    /**
     * The ordinal of the service's BaseService.State.
     */
    val state: Int
}
