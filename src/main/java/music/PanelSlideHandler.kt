/*
 * Copies every new state of the sliding panel into MainActivity.panelState, where other code reads
 * it; per-frame slide offsets are ignored.
 */
package music

import android.view.View
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.zalrevio.andiiran.MainActivity

class PanelSlideHandler(private val activity: MainActivity) : SlidingUpPanelLayout.PanelSlideListener {

    override fun onPanelSlide(panel: View?, slideOffset: Float) {}

    override fun onPanelStateChanged(
        panel: View?, previousState: SlidingUpPanelLayout.PanelState?, newState: SlidingUpPanelLayout.PanelState
    ) {
        activity.panelState = newState
    }
}
