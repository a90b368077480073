// Stand-in for the player library's utilities (package r3).
package r3

import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

object e0_2 {
    /** The SDK level. */
    val a = Build.VERSION.SDK_INT
    /** The device, for the log. */
    val e = "${Build.DEVICE}, ${Build.MODEL}, ${Build.MANUFACTURER}, $a"
    fun a(first: Any?, second: Any?) = first == second
    /** Milliseconds to microseconds; the unset time stays unset. */
    fun C(ms: Long) = if (ms == -9223372036854775807L) ms else ms * 1000
}

object n_2 { fun e(tag: String, message: String) { Log.i(tag, message) } }

/** Listeners of one kind: a adds, l removes, m tells each, k releases. */
class ListenerSet<T> {
    private val listeners = CopyOnWriteArrayList<T>()
    private var released = false
    fun a(listener: T) { if (!released) listeners.add(listener) }
    fun l(listener: T) { listeners.remove(listener) }
    fun m(eventFlag: Int, event: Event<T>) { listeners.forEach { event.invoke(it) } }
    fun k() { listeners.clear(); released = true }
    fun interface Event<T> { fun invoke(listener: T) }
}

/** A handler: a the Handler, a(what, obj) a message whose b() sends it, c(runnable) posts. */
class HandlerWrapper(val a: Handler) {
    fun a(what: Int, obj: Any?) = Msg(a.obtainMessage(what, obj))
    fun c(runnable: Runnable) = a.post(runnable)
    class Msg(private val message: Message) { fun b() = message.sendToTarget() }
}
