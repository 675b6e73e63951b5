package com.free.tools.mylibrary.ex

import java.io.Closeable

class CancelCloseHandler(private val closeable: Closeable?, private val block: (Throwable?) -> Unit) : (Throwable?) -> Unit {

    /**
     * Closes the resource on every invocation, with or without an error, then passes the error to
     * block. A null closeable is skipped.
     */
    override fun invoke(e: Throwable?) {
        closeable?.close()
        block(e)
    }
}
