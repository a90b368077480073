// Stand-in for the media player engine's core (package d2 of the shrunk player library, a renderer and a device
// that are not rebuilt): a plain player that keeps the playlist, the current song, the position, play-when-ready
// and the repeat mode, and tells its listeners. It plays nothing aloud. Only the members that the app calls.
package d2

import android.content.Context
import android.media.AudioTrack
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.Surface
import c3.ShuffleOrder
import java.util.UUID
import r3.HandlerWrapper
import r3.ListenerSet

/** What the player tells its listeners. */
interface PlayerListener {
    fun onMediaItemTransition(index: Int) {}
    fun onIsPlayingChanged(isPlaying: Boolean) {}
    fun onPlayerError(error: Exception) {}
}

/** Player builder: t is set once the player is built; e, c and f hold the component suppliers. */
class u_2(val context: Context) { var t = false; var e: r_2? = null; var c: r_2? = null; var f: r_2? = null }

/** Supplies one component of the player; id tells which. */
class r_2(val id: Int, val component: Any)

/** Renderers factory and load control: kept by the builder, nothing here renders or buffers. */
class o_2(context: Context)
class l_2

/** Media item (h1_2) and its parts; b is the local configuration. */
class h1_2(val mediaId: String, clipping: x0_2, val b: c1_2?, live: a1_2, metadata: j1_2, request: d1_2)
class c1_2(val uri: Uri, mimeType: String?, val d: z0_2?, ads: Any?, streamKeys: List<Any>, cacheKey: String?, subtitles: Any?)
class z0_2(builder: y0_2) { val a: UUID = checkNotNull(builder.a) }
class y0_2 { var a: UUID? = null; var b: Uri? = null; var c: n5.z0_2? = null; var g: n5.u0_2? = null }
class v0_2
class x0_2(builder: v0_2)
class a1_2(targetOffsetMs: Long, minOffsetMs: Long, maxOffsetMs: Long, minSpeed: Float, maxSpeed: Float)
class j1_2 { companion object { val J = j1_2() } }
class d1_2 { companion object { val d = d1_2() } }

/** Library info: b names the registered modules. */
object n0_2 { var b = "goog.exo.core" }

/** Thrown when a seek or playlist points past the timeline. */
class s0_2 : IllegalStateException("Illegal seek position")

/** A timeline: its media items, g windows; q() tells whether it is empty. */
class l2_2(val items: List<h1_2>) {
    constructor(holders: List<f0_2>, order: ShuffleOrder) : this(holders.flatMap { it.timeline.items })
    val g: Int get() = items.size
    fun q() = items.isEmpty()
}

/** A playlist entry: t1_2 holds a source (a) and its uid (b); f0_2 its timeline. */
class t1_2(val a: c3.a_2, lazyPreparation: Boolean) { val b = Any() }
class f0_2(val timeline: l2_2, val uid: Any)

/** Message that hands the new playlist to the internal player. */
class i0_2(val holders: List<t1_2>, val order: ShuffleOrder, val index: Int, val positionUs: Long)

/** Id of the current period: a is the window index. */
data class PeriodId(val a: Int)

/** Playback state: timeline a, period b, state e (1 idle, 3 ready, 4 ended), play-when-ready l, position r (us) at since. */
data class PlaybackInfo(
    val a: l2_2, val b: PeriodId, val e: Int, val l: Boolean, val o: Boolean = false,
    var p: Long = 0, var q: Long = 0, val r: Long = 0, val since: Long = SystemClock.uptimeMillis()
) {
    val playing get() = l && e == 3
    fun a() = copy(o = false)
    fun b(id: PeriodId) = copy(b = id)
    fun f(state: Int) = copy(e = state)
}

/** The player's playback-thread half; here it runs on the player's looper and keeps the playlist it is handed. */
class InternalPlayer : Handler.Callback {
    val i = HandlerWrapper(Handler(Looper.myLooper()!!, this))
    var holders: List<t1_2> = emptyList()
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == 17) holders = (msg.obj as i0_2).holders
        return true
    }
    fun y(): Boolean { i.a.removeCallbacksAndMessages(null); holders = emptyList(); return true }
}

/** Wake lock, wifi lock, becoming-noisy receiver and release condition: each keeps only whether it is on. */
class Toggle { var on = false; fun f(on: Boolean) { this.on = on }; fun l(on: Boolean) = f(on); fun a() = f(true) }
class AudioFocus(var c: Any?) { var held = false; fun a() { held = false } }

/** The player. */
class g0_2(builder: u_2) {
    val l = ListenerSet<PlayerListener>()
    val q: Any = e2.u_2()
    val s: Any = q3.t_2().also { it.b.add(q) }
    val o = ArrayList<f0_2>()
    var K = ShuffleOrder(0)
    val p = true
    var F = 0
    var Z = PlaybackInfo(l2_2(emptyList()), PeriodId(0), 1, false)
    val k = InternalPlayer()
    val i = HandlerWrapper(Handler(Looper.myLooper()!!))
    val y = Toggle()
    val A = Toggle()
    val B = Toggle()
    val h = Toggle()
    val z = AudioFocus(this)
    var N: AudioTrack? = null
    var P: Surface? = null
    var repeatMode = 0

    fun O() = check(Looper.myLooper() == i.a.looper) { "Player is accessed on the wrong thread" }
    fun w(info: PlaybackInfo) = info.b.a
    fun r() = w(Z)
    fun u(info: PlaybackInfo) = info.r + if (info.playing) (SystemClock.uptimeMillis() - info.since) * 1000 else 0
    fun t() = u(Z) / 1000
    fun isPlaying() = Z.playing
    fun H(mode: Int) { O(); repeatMode = mode }

    fun G(playWhenReady: Boolean) {
        O()
        z.held = playWhenReady
        M(now().copy(l = playWhenReady), 0, 1, false, 4, u(Z), -1, false)
    }

    fun g(index: Int, positionMs: Long, repeat: Boolean) {
        O()
        if (index < 0 || (!Z.a.q() && index >= Z.a.g)) throw s0_2()
        M(now().copy(b = PeriodId(index), r = r3.e0_2.C(positionMs)), 0, 1, true, 1, u(Z), r(), repeat)
    }

    /** Plays when paused, pauses when playing. */
    fun playPause() = G(!Z.l)

    fun seekToNext() {
        val next = r() + 1
        if (next < Z.a.g) g(next, 0, false) else if (repeatMode == 2 && !Z.a.q()) g(0, 0, false)
    }

    fun seekToPrevious() {
        val previous = r() - 1
        if (previous >= 0) g(previous, 0, false) else if (repeatMode == 2 && !Z.a.q()) g(Z.a.g - 1, 0, false)
    }

    fun D(timeline: l2_2, index: Int, positionMs: Long) =
        if (index in 0 until timeline.g) Pair(index, positionMs) else Pair(0, 0L)

    fun C(info: PlaybackInfo, timeline: l2_2, target: Pair<Int, Long>) =
        info.copy(a = timeline, b = PeriodId(target.first), r = r3.e0_2.C(target.second), since = SystemClock.uptimeMillis())

    fun M(
        info: PlaybackInfo, timelineReason: Int, playWhenReadyReason: Int, discontinuity: Boolean,
        discontinuityReason: Int, oldPositionUs: Long, oldIndex: Int, repeat: Boolean
    ) {
        val old = Z
        Z = info
        if (w(old) != w(info) || old.a.items != info.a.items) l.m(1) { it.onMediaItemTransition(w(info)) }
        if (old.playing != info.playing) l.m(7) { it.onIsPlayingChanged(info.playing) }
    }

    fun E() {
        O()
        if (Z.e == 1) M(now().f(if (Z.a.q()) 4 else 3), 0, 1, false, 4, u(Z), -1, false)
    }

    /** Stops the clock: the position is kept and playing ends, without telling the listeners. */
    fun y() { Z = now().copy(l = false) }

    private fun now() = Z.copy(r = u(Z), since = SystemClock.uptimeMillis())
}
