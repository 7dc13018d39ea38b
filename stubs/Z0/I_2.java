// Stand-in for the media player library: the player view.

package Z0;

import android.content.Context;
import android.widget.FrameLayout;

public class I_2 extends FrameLayout {
    public W.H_2 player;
    public int resizeMode;

    public I_2(Context context) {
        super(context);
    }

    /**
     * Only stores the player; the library also checks the main thread.
     */
    public void setPlayer(W.H_2 player) {
        this.player = player;
    }

    /** 0 fit, 3 fill, 4 zoom. */
    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }
}
