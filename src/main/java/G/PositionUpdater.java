/*
 * Reports playback progress for the web page by reposting itself on the controller's handler once
 * a second. Each run reads the controller's state, player and timeshift recorder, builds a small
 * JSON object and stores its text in controller.lastTracksJson. The next run replaces that text.
 */
package G;

import W.H_2;

import org.json.JSONException;
import org.json.JSONObject;

import player.PlaybackController;
import player.TimeshiftBuffer;

/**
 * Once a second, writes the player's state and position in seconds into lastTracksJson, which
 * playerState() returns. With timeshift the position and the window's start and end count in the
 * buffer's seconds, as coerceToRange does.
 */
public final class PositionUpdater implements Runnable {
    public final int kind;
    public final PlaybackController controller;

    public PositionUpdater(int kind, PlaybackController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void run() {
        PlaybackController controller = this.controller;
        try {
            JSONObject state = new JSONObject().put("state", controller.state);
            H_2 player = controller.player;
            // player.t() counts milliseconds, so 4500 becomes 4.5 seconds. With no player the
            // position is 0.
            double position = player != null ? player.t() / 1000d : 0d;
            TimeshiftBuffer recorder = controller.recorder;
            if (recorder != null) {
                double bytesPerSecond = recorder.getBytesPerSecond();
                // seekTimeMs is divided by bytes per second like the buffer positions, so it
                // counts in buffer bytes. For example, 376000 at 188000 bytes per second adds 2
                // seconds.
                position += controller.seekTimeMs / bytesPerSecond;
                state.put("start", recorder.startPosition / bytesPerSecond)
                        .put("end", recorder.endPosition / bytesPerSecond);
            }
            controller.lastTracksJson = state.put("position", position).toString();
        } catch (JSONException e) {
            // Wraps the checked exception so that run() keeps Runnable's signature.
            throw new IllegalStateException(e);
        }
        // The repost comes only after a successful write, so an exception thrown above ends the
        // once-a-second loop.
        controller.handler.postDelayed(this, 1000L);
    }
}
