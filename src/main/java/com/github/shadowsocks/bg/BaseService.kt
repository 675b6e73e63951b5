package com.github.shadowsocks.bg

object BaseService {
    /**
     * The service reports its state as the ordinal of one of these.
     */
    enum class State { Idle, Connecting, Connected, Stopping, Stopped }
}
