package com.github.shadowsocks.aidl

/**
 * A traffic report of the service.
 */
class TrafficStats
