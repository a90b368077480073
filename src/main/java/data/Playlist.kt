package data

import com.zalrevio.andiiran.MainActivity
import music.Song

object Playlist {
    /** The songs that MainActivity stores in its companion. */
    fun songs(): List<Song> = MainActivity.songs ?: emptyList()
}
