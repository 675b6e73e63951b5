package com.proxy.core.net

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the result of a connection test through the tunnel.
 */
class HttpsTest : ViewModel() {
    class Result

    val result = MutableLiveData<Result>()
}
