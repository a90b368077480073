// Stand-in for a shrunk runnable of the player library, filed under androidx.activity: id 8 releases an analytics collector.
package androidx.activity

class d_2(val id: Int, val target: Any) : Runnable {
    override fun run() { if (id == 8) (target as e2.u_2).release() }
}
