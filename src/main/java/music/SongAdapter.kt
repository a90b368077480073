/*
 * Fills RecyclerView rows inflated from item_song with each Song's image, title and duration from
 * a fixed list, and passes row taps to an optional OnSongClickListener.
 */
package music

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrevio.andiiran.R

class SongAdapter(private val context: Context, private val songs: List<Song>) :
    RecyclerView.Adapter<SongAdapter.SongHolder>() {

    var clickListener: OnSongClickListener? = null

    class SongHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.imgSong)
        val title: TextView = view.findViewById(R.id.tvSongTitle)
        val duration: TextView = view.findViewById(R.id.tvSongDuration)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SongHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false))

    override fun getItemCount() = songs.size

    override fun onBindViewHolder(holder: SongHolder, position: Int) {
        val song = songs[position]
        holder.image.setImageResource(song.image)
        holder.title.text = song.title
        holder.duration.text = song.duration
        // Looks up adapterPosition when the row is tapped, not the position it was bound at, so a
        // row reused or moved later reports where it is now; with no listener set, taps do
        // nothing.
        holder.itemView.setOnClickListener { clickListener?.onSongClick(holder.adapterPosition) }
    }
}
