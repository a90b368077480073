// Stand-in for the player library's data sources and bandwidth meter (package q3).
package q3

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/** Bandwidth meter; b holds the listeners it reports to. */
class t_2 { val b = Dispatcher() }
class Dispatcher : CopyOnWriteArrayList<Any>() { fun r(listener: Any) { remove(listener) } }

/** Data source factory for the app's assets: nothing here reads media. */
class u_2(context: Context, listener: Any?)
