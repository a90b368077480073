// Stand-in for the player library's control view: previous, play/pause and next buttons driving the player it is given.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import d2.PlayerListener
import d2.g0_2

/**
 * Unlike the library's FrameLayout of icon buttons, this stub is a LinearLayout of three text
 * buttons.
 */
class PlayerControlView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), PlayerListener {
    private var player: g0_2? = null
    private val previous = button("Назад") { player?.seekToPrevious() }
    private val playPause = button("Играть") { player?.playPause() }
    private val next = button("Далее") { player?.seekToNext() }

    private fun button(label: String, onClick: () -> Unit) =
        Button(context).apply { text = label; setOnClickListener { onClick() }; addView(this) }

    fun setPlayer(player: g0_2?) {
        this.player?.l?.l(this)
        this.player = player
        player?.l?.a(this)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) { playPause.text = if (isPlaying) "Пауза" else "Играть" }
}
