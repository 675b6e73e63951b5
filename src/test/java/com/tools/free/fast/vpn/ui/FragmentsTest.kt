/*
 * Checks under Robolectric that the home, gallery and slideshow fragments each show their fixed
 * text in their own text view. One plain FragmentActivity hosts all three in turn.
 */
package com.tools.free.fast.vpn.ui

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tools.free.fast.vpn.ui.gallery.GalleryFragment
import com.tools.free.fast.vpn.ui.home.HomeFragment
import com.tools.free.fast.vpn.ui.slideshow.SlideshowFragment
import free.proxy.speed.vpnmaster.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 15: each template fragment shows its view model's text. */
@RunWith(RobolectricTestRunner::class)
class FragmentsTest {

    @Test
    fun fragmentsShowTheirText() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val shown = listOf<Triple<Fragment, Int, String>>(
            Triple(HomeFragment(), R.id.text_home, "This is home Fragment"),
            Triple(GalleryFragment(), R.id.text_gallery, "This is gallery Fragment"),
            Triple(SlideshowFragment(), R.id.text_slideshow, "This is slideshow Fragment"))
        for ((fragment, id, text) in shown) {
            // commitNow() runs the transaction at once, so the fragment's view exists when
            // findViewById is called on the next line. Replacing into android.R.id.content swaps
            // out the fragment from the previous pass.
            host.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
            assertEquals(text, host.findViewById<TextView>(id).text)
        }
    }
}
