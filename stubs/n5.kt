// Stand-in for the immutable collections of the player library (package n5): u0_2 a list, z0_2 a map.
package n5

class u0_2(items: List<Any>) : List<Any> by items { companion object { val f = u0_2(emptyList()) } }
class z0_2(entries: Map<String, String>) : Map<String, String> by entries { companion object { val h = z0_2(emptyMap()) } }
