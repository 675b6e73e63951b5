/*
 * Opens the side drawer and exercises its items. About starts nothing. Contact us starts a mail
 * intent only after the package manager has an app that resolves mailto, so the first tap starts
 * nothing and the second does. Privacy closes the drawer and opens TermsActivity, whose text is
 * non-empty and scrollable and whose back button finishes it.
 */
package com.tools.free.fast.vpn.slide

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import app.Tour
import free.proxy.speed.vpnmaster.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/** Job 9: the drawer opens; privacy opens the terms; contact us mails when a mail app exists; about does nothing. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DrawerTest {

    @Test
    fun drawerItems() {
        val main = Tour.toMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer)
        val nav = main.findViewById<View>(R.id.nav_view)
        Tour.tap(main.findViewById(R.id.img_slide))
        // The drawer slides as frames are drawn.
        repeat(10) { Tour.pass(50); Tour.shot("12-drawer") }
        assertTrue(drawer.isDrawerOpen(nav))

        Tour.tap(main.findViewById(R.id.tv_about))
        // Unlike next, peek does not consume the queue, so null means nothing at all was started.
        assertNull(shadowOf(Tour.app).peekNextStartedActivity())

        Tour.tap(main.findViewById(R.id.tv_contact_us))
        // With no mail app registered, the tap starts nothing.
        assertNull(shadowOf(Tour.app).peekNextStartedActivity())
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@mail.example"))
        // Registers a resolver for this exact intent, so the app finds a mail app on the next tap.
        shadowOf(Tour.app.packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "mail.app.Compose" }
        })
        Tour.tap(main.findViewById(R.id.tv_contact_us))
        val sent = shadowOf(Tour.app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sent.action)
        // The started intent keeps the action and mailto data of the registered one.
        assertEquals(mail.data, sent.data)

        Tour.tap(main.findViewById(R.id.tv_privacy))
        // Frames are drawn again so the drawer can finish closing before it is checked.
        repeat(10) { Tour.pass(50); Tour.shot("12-drawer") }
        assertFalse(drawer.isDrawerOpen(nav))
        val terms = Tour.follow() as TermsActivity
        val text = terms.findViewById<TextView>(R.id.tv_content)
        assertTrue(text.text.isNotEmpty())
        // ScrollingMovementMethod lets the terms text scroll inside the TextView.
        assertTrue(text.movementMethod is ScrollingMovementMethod)
        Tour.tap(terms.findViewById(R.id.img_back))
        assertTrue(terms.isFinishing)
    }
}
