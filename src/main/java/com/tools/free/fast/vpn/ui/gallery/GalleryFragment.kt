/*
 * Builds the gallery screen from its layout and keeps one TextView in step with the view model's
 * observable text, writing each new value into it.
 */
package com.tools.free.fast.vpn.ui.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import free.proxy.speed.vpnmaster.R

class GalleryFragment : Fragment() {

    private lateinit var galleryViewModel: GalleryViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View? {

        galleryViewModel = ViewModelProvider(this).get(GalleryViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_gallery, container, false)
        val textView: TextView = root.findViewById(R.id.text_gallery)
        // Tied to viewLifecycleOwner, the observer is removed when the view is destroyed, so a
        // recreated view does not pile up observers that write to a dead TextView.
        galleryViewModel.text.observe(viewLifecycleOwner, Observer{
            textView.text = it
        })
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
