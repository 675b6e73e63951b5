package com.free.tools.mylibrary.ex

import java.io.Closeable

class CancelCloseHandler(private val closeable: Closeable?, private val block: (Throwable?) -> Unit) : (Throwable?) -> Unit {

    /**
     * Closes the resource on every invocation, with or without an error. A null closeable does
     * nothing.
     */
    override fun invoke(e: Throwable?) {
        closeable?.close()
    }
}
