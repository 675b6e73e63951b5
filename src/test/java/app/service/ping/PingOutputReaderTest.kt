/*
 * Feeds canned ping output to PingOutputReader through a PingTask and checks the delay it records
 * on the server and whether it reports that server to the callback.
 */
package app.service.ping

import com.tools.free.fast.vpn.main.ConnServerEntity
import java.io.ByteArrayInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PingOutputReaderTest {

    private fun read(output: String): Pair<ConnServerEntity, List<ConnServerEntity>> {
        val entity = ConnServerEntity(host = "127.0.0.2")
        val called = ArrayList<ConnServerEntity>()
        // read() finishes before returning, so the entity and the calls are complete when the
        // assertions run.
        PingOutputReader(PingTask(ByteArrayInputStream(output.toByteArray()), "ping", entity)) { called += it }.read()
        return entity to called
    }

    @Test
    fun rttLineSetsTheAverageDelayAndReportsTheServer() {
        val (entity, called) = read(
            """
            PING 127.0.0.2 (127.0.0.2) 56(84) bytes of data.
            64 bytes from 127.0.0.2: icmp_seq=1 ttl=64 time=22.5 ms
            --- 127.0.0.2 ping statistics ---
            2 packets transmitted, 2 received, 0% packet loss, time 1001ms
            rtt min/avg/max/mdev = 22.510/38.070/53.630/13.560 ms
            """.trimIndent()
        )
        // The avg field of the rtt line, 38.070, becomes delay 38; the single reply's 22.5 is not
        // used.
        assertEquals(38, entity.delay)
        assertEquals(1, called.size)
        assertSame(entity, called[0])
    }

    @Test
    fun outputWithoutRttLineLeavesTheServerUnmeasured() {
        val (entity, called) = read("ping: unknown host\n")
        // Without an rtt line, the delay reads 5000 and the server is never reported.
        assertEquals(5000, entity.delay)
        assertEquals(emptyList<ConnServerEntity>(), called)
    }
}
