/*
 * Gives the home screen a fixed text, exposed only as read-only LiveData over a private mutable
 * holder.
 */
package com.tools.free.fast.vpn.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text: LiveData<String> = _text
}
