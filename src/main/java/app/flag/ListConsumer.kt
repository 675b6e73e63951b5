/*
 * A single shared callback that accepts any ArrayList and does nothing with it.
 */
package app.flag

internal object ListConsumer : Function1<ArrayList<*>, Unit> {
    override fun invoke(p1: ArrayList<*>) {
    }
}
