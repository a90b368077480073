/*
 * One track: image is a drawable resource id, and duration is ready-made display text.
 */
package music

data class Song(val image: Int, val title: String, val path: String, val duration: String)
