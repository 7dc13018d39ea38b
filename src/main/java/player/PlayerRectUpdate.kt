package player

import android.view.View
import android.widget.FrameLayout

class PlayerRectUpdate(
    val mode: String,
    val player: PlaybackController,
    val pageX: Double,
    val pageY: Double,
    val screenX: Double,
    val screenY: Double,
    val page: Double,
    val rectWidth: Double
) : Runnable {

    // Places the player view inside its parent, scaling page coordinates to the parent's size
    override fun run() {
        // The "hidden" mode hides the player and leaves its layout as it is.
        if (mode == "hidden") {
            player.setVisible(false)
            return
        }
        val view = player.playerView
        val parent = view.parent as? View
        if (parent != null) {
            val layoutParams = view.layoutParams as FrameLayout.LayoutParams
            // Full mode, or a page size of zero or less, uses fixed full-size values and zero
            // margins, which also avoids dividing by zero.
            if (mode == "full" || pageX <= 0.0 || pageY <= 0.0) {
                layoutParams.width = -1
                layoutParams.height = -1
                layoutParams.leftMargin = 0
                layoutParams.topMargin = 0
            } else {
                // The scale is parent size over page size. With a 1920x1080 parent and a 960x540
                // page the scale is 2, so a 400x225 rect at 100,50 becomes 800x450 at margins
                // 200,100.
                val width2 = parent.width / pageX
                val height2 = parent.height / pageY
                layoutParams.width = (screenX * width2).toInt()
                layoutParams.height = (screenY * height2).toInt()
                layoutParams.leftMargin = (page * width2).toInt()
                layoutParams.topMargin = (rectWidth * height2).toInt()
            }
            view.layoutParams = layoutParams
            // The view is shown again only when a player exists.
            if (player.player != null) {
                player.setVisible(true)
            }
        }
    }
}
