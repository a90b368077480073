// Stand-in for the player library's DRM manager provider, filed under androidx.fragment.app (id 4): b locks the
// cached config c and manager d; this stand-in plays no DRM content.
package androidx.fragment.app

class f_2(val id: Int) {
    val b = Any()
    var c: Any? = null
    var d: Any? = null
    fun i(config: d2.z0_2): h2.o_2 = h2.o_2.C1
}
