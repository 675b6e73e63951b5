package app.connect

import e.a.j_2

class ConnectResultCallback(private val continuation: j_2<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        // Delivers the boolean to the waiting continuation as a successful result.
        continuation.resumeWith(Result.success(p1))
    }
}
