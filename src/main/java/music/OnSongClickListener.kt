/*
 * Receives a tapped row's adapter position from SongAdapter.
 */
package music

interface OnSongClickListener {
    fun onSongClick(position: Int)
}
