/*
 * Renders MainActivity with native graphics under Robolectric and dumps what a user would see to
 * standard output and a PNG. The main looper is drained after setup, so posted work has run before
 * any view is read. Rows are printed by creating and binding a fresh holder for each position, so
 * rows outside the screen are listed too.
 */
package com.zalrevio.andiiran

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import music.SongAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The start: opens MainActivity as the host does, prints the screen and writes target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("Toolbar: " + activity.findViewById<Toolbar>(R.id.toolBar)!!.title)
        for (id in listOf(R.id.tvPosition, R.id.tvTitleBottomSong, R.id.tvTitleBottomArtist)) {
            println("Panel: " + activity.findViewById<TextView>(id).text)
        }
        val list = activity.findViewById<RecyclerView>(R.id.recMain)
        val adapter = list.adapter as SongAdapter
        println("Rows: " + adapter.itemCount)
        for (i in 0 until adapter.itemCount) {
            val row = adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }
            println("${i + 1}. ${row.title.text}  ${row.duration.text}")
        }
        val root = activity.window.decorView
        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Relative path, resolved against the working directory; the target folder must already
        // exist, or opening the stream throws.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to target/screen.png")
    }
}
