package music

import com.zalrevio.andiiran.MainActivity
import d2.PlayerListener
import data.Playlist

/** Follows the player: a new current song fills the panel and restarts the disc; play and pause turn it on or off. */
class PlayerEventListener(private val activity: MainActivity) : PlayerListener {

    override fun onMediaItemTransition(index: Int) {
        val songs = Playlist.songs()
        val song = songs[index]
        activity.positionText.text = "${index + 1}/${songs.size}"
        activity.songText.text = song.title
        activity.bottomSongText.text = song.title
        activity.artistText.text = song.duration
        activity.bottomArtistText.text = song.duration
        activity.bottomSheetImage.setImageResource(song.image)
        activity.playerImage.setImageResource(song.image)
        activity.updateRotation(MainActivity.player?.isPlaying() == true, true)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) = activity.updateRotation(isPlaying, false)
}
