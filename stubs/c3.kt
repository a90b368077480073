// Stand-in for the player library's media sources (package c3): sources that only carry their media items.
package c3

import d2.h1_2
import d2.l2_2

/** A media source; o is its timeline. */
abstract class a_2 { abstract val o: l2_2 }

/** Progressive source of one media item. */
class m0_2(item: h1_2, dataSource: Any, extractors: Any, drm: h2.o_2, loadErrors: Any, intervalBytes: Int) : a_2() {
    override val o = l2_2(listOf(item))
}

/** Concatenating source: its timeline joins those of its sources. */
class m_2 : a_2() {
    private val sources = ArrayList<a_2>()
    fun w(added: Collection<a_2>) { sources.addAll(added) }
    override val o: l2_2 get() = l2_2(sources.flatMap { it.o.items })
}

/** Shuffle order over length items: b inserts count items, c removes those from..to. */
class ShuffleOrder(val length: Int) {
    fun b(index: Int, count: Int) = ShuffleOrder(length + count)
    fun c(from: Int, to: Int) = ShuffleOrder(length - (to - from))
}
