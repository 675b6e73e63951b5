/*
 * Lets callback-style code finish a suspended coroutine: the Boolean passed in becomes its result.
 */
package app.connect

import kotlinx.coroutines.CancellableContinuation

class ConnectResultCallback(private val continuation: CancellableContinuation<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        continuation.resumeWith(Result.success(p1))
    }
}
