package music

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import com.zalrevio.andiiran.MainActivity

/** At the end of view's animation, swaps view for nextView and scales nextView from fromScale to toScale. */
class ScaleAnimationListener(
    private val view: ImageView, private val nextView: ImageView, private val fromScale: Float, private val toScale: Float
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        view.visibility = View.GONE
        nextView.visibility = View.VISIBLE
        MainActivity.animateScale(nextView, null, fromScale, toScale)
    }
}
