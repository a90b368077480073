// Stand-in for the player library's analytics collector (package e2).
package e2

import android.os.Handler
import android.os.Looper
import r3.HandlerWrapper
import r3.ListenerSet

/** Analytics collector: g its listeners, i its handler; release() drops the listeners. */
class u_2 {
    val g = ListenerSet<Any>()
    val i = HandlerWrapper(Handler(Looper.myLooper()!!))
    fun release() = g.k()
}
