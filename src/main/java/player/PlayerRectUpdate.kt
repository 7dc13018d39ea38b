/*
 * Positions or hides the player view from a rectangle given in page coordinates, and is posted to
 * the player controller's handler by WebBridge.playerRect.
 */
package player

import android.view.View
import android.widget.FrameLayout

class PlayerRectUpdate(
    val mode: String,
    val controller: PlaybackController,
    val pageWidth: Double,
    val pageHeight: Double,
    val width: Double,
    val height: Double,
    val x: Double,
    val y: Double
) : Runnable {

    // Places the player view inside its parent, scaling page coordinates to the parent's size
    override fun run() {
        if (mode == "hidden") {
            controller.setVisible(false)
            return
        }
        val view = controller.playerView
        val parent = view.parent as? View
        if (parent != null) {
            // Assumes the parent is a FrameLayout; other layout params make this cast throw. With
            // no parent View at all, the whole update, visibility included, is skipped.
            val layoutParams = view.layoutParams as FrameLayout.LayoutParams
            // A non-positive page size would give an infinite or undefined scale, so it falls back
            // to filling the parent like the full mode.
            if (mode == "full" || pageWidth <= 0.0 || pageHeight <= 0.0) {
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
                layoutParams.leftMargin = 0
                layoutParams.topMargin = 0
            } else {
                // Example: parent 1920x1080 and page 1280x720 give scale 1.5, so a rect at (100,
                // 50) sized 640x360 becomes margins 150 and 75 with size 960x540; toInt truncates
                // fractions.
                val scaleX = parent.width / pageWidth
                val scaleY = parent.height / pageHeight
                layoutParams.width = (width * scaleX).toInt()
                layoutParams.height = (height * scaleY).toInt()
                layoutParams.leftMargin = (x * scaleX).toInt()
                layoutParams.topMargin = (y * scaleY).toInt()
            }
            view.layoutParams = layoutParams
            // The view is made visible only once a player exists; otherwise its visibility stays
            // as it was.
            if (controller.player != null) {
                controller.setVisible(true)
            }
        }
    }
}
