// Stand-in for the player library's assertions (package u7).
package u7

object f2_2 {
    fun I(expression: Boolean) { if (!expression) throw IllegalStateException() }
    fun J(reference: Any?) { if (reference == null) throw NullPointerException() }
}
