// Stand-in for a shrunk step class (package n0), told apart by id: 18 wraps an extractors factory for the player;
// 22 subscribes the push client to the topic it holds.
package n0

import com.google.firebase.messaging.TopicsSubscriber
import r4.Continuation
import r4.o_2

class d_2(val id: Int, val arg: Any) : Continuation {
    override fun then(result: Any?): o_2 = when (id) {
        22 -> (result as TopicsSubscriber).subscribe(arg as String)
        else -> throw UnsupportedOperationException("step $id")
    }
}
