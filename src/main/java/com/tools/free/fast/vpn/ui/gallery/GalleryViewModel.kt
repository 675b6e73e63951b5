/*
 * Backs the gallery screen with a fixed text, which is exposed read-only as LiveData over a
 * private mutable holder.
 */
package com.tools.free.fast.vpn.ui.gallery

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class GalleryViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is gallery Fragment"
    }
    val text: LiveData<String> = _text
}
