// Stand-in for a player library event (package i0): id 20 tells the listeners that the release timed out.
package i0

import d2.PlayerListener
import java.util.concurrent.TimeoutException
import r3.ListenerSet

class h_2(val id: Int) : ListenerSet.Event<PlayerListener> {
    override fun invoke(listener: PlayerListener) = listener.onPlayerError(TimeoutException("Player event $id"))
}
