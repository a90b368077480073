// Stand-in for the media library's session (android.support.v4.media.session, shrunk names): a session that keeps
// its flags, playback state and callback, and a controller that hands media keys to that callback.
package android.support.v4.media.session

import android.app.PendingIntent
import android.content.Context
import android.media.session.PlaybackState
import android.os.Handler
import android.view.KeyEvent
import com.zalrevio.andiiran.MainActivity

/** A session (c is its p_2, d its controller) or a controller (c is its g_2); e are the active-change listeners. */
class k_2 {
    var c: Any? = null
    var d: Any? = null
    val e = ArrayList<Any>()
    var callback: l_2? = null

    constructor(context: Context, tag: String) { c = p_2(); d = k_2(this) }
    constructor(session: k_2) { c = g_2(session) }

    fun M(callback: l_2?, handler: Handler?) { this.callback = callback }
}

/** The session's state: h() sets its flags, b the playback state, g the media-button receiver, e() makes it active. */
class p_2 {
    var flagsSet = false
    var state: PlaybackState? = null
    var receiver: PendingIntent? = null
    var active = false
    fun h() { flagsSet = true }
    fun b(state: PlaybackState) { this.state = state }
    fun g(receiver: PendingIntent?) { this.receiver = receiver }
    fun e() { active = true }
}

/** Playback state builder: e the allowed actions. */
class a0_2 {
    var e = 0L
    fun a(): PlaybackState = PlaybackState.Builder().setActions(e).build()
}

/** The controller's transport: d hands a pressed media key to the session's callback if its state allows it. */
class g_2(private val session: k_2) {
    fun d(event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) return false
        val action = when (event.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY -> PlaybackState.ACTION_PLAY
            KeyEvent.KEYCODE_MEDIA_PAUSE -> PlaybackState.ACTION_PAUSE
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> PlaybackState.ACTION_PLAY_PAUSE
            KeyEvent.KEYCODE_MEDIA_NEXT -> PlaybackState.ACTION_SKIP_TO_NEXT
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> PlaybackState.ACTION_SKIP_TO_PREVIOUS
            else -> return false
        }
        val callback = session.callback ?: return false
        if (((session.c as p_2).state?.actions ?: 0L) and action == 0L) return false
        when (action) {
            PlaybackState.ACTION_PLAY -> callback.onPlay()
            PlaybackState.ACTION_PAUSE -> callback.onPause()
            PlaybackState.ACTION_PLAY_PAUSE -> callback.onPlayPause()
            PlaybackState.ACTION_SKIP_TO_NEXT -> callback.onSkipToNext()
            else -> callback.onSkipToPrevious()
        }
        return true
    }
}

/** The session callback (id 1: the app's player in MainActivity.player). */
class l_2(val id: Int, val owner: Any) {
    private val player get() = MainActivity.player
    fun onPlay() { player?.G(true) }
    fun onPause() { player?.G(false) }
    fun onPlayPause() { player?.playPause() }
    fun onSkipToNext() { player?.seekToNext() }
    fun onSkipToPrevious() { player?.seekToPrevious() }
}
