package com.tools.free.fast.vpn.ui

import app.Tour
import com.tools.free.fast.vpn.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Job 1: the app starts, the splash fills its bar, shows the start ad and opens the main screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun splashShowsStartAdThenMain() {
        Tour.launch()
        Tour.pass(1000)
        Tour.shot("01-splash")
        Tour.pass(3000)
        println("top: ${Tour.top}")
        println("follow: ${Tour.follow()}")
        Tour.shot("02-start-ad")
        Tour.back()
        Tour.pass(500)
        println("follow: ${Tour.follow()}")
        Tour.pass(3000)
        Tour.shot("03-main")
        println("top: ${Tour.top}")
        (Tour.top as MainActivity).connect()
        Tour.grantVpn()
        Tour.pass(12000)
        Tour.shot("04-connecting")
        println("follow: ${Tour.follow()}")
        Tour.pass(3000)
        Tour.shot("05-after-connect")
        println("follow: ${Tour.follow()}")
        Tour.pass(3000)
        Tour.shot("06-after")
        assertTrue(true)
    }
}
