/*
 * Runs a view action, stores its result in the shared ref and releases the semaphore even if the
 * action throws, so the waiting caller resumes.
 */
package com.free.tools.mylibrary.ui

import lib.mvp.base.common.view.BaseView

import java.util.concurrent.Semaphore

import kotlin.jvm.internal.Ref

class ActionRunnable<ViewCallback : BaseView, T>(
    private val viewCallback: ViewCallback,
    private val ref: Ref.ObjectRef<T?>,
    private val semaphore: Semaphore,
    requester: IPresenter<*>,
    private val action: (ViewCallback).() -> T
) : Runnable {

    override fun run() {

        try {
            ref.element = action(viewCallback)
        } finally {
            semaphore.release()
        }
    }
}
