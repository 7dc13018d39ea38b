/*
 * Retries playback for one specific player, using the stream's JSON and a saved position captured
 * when the task was made.
 */
package player;

import W.H_2;

import androidx.media3.exoplayer.ExoPlayer;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerRetryTask implements Runnable {
    public final PlaybackController owner;
    public final ExoPlayer player;
    public final JSONObject json;
    public final long position;

    public PlayerRetryTask(PlaybackController controller, ExoPlayer player, JSONObject json, long position) {
        this.owner = controller;
        this.player = player;
        this.json = json;
        this.position = position;
    }

    @Override
    public void run() {
        PlaybackController controller = owner;
        Intrinsics.checkNotNullParameter(controller, "this$0");
        ExoPlayer exoPlayer = player;
        Intrinsics.checkNotNullParameter(exoPlayer, "$p");
        JSONObject json = this.json;
        Intrinsics.checkNotNullParameter(json, "$o");
        // If the controller has moved to another player since then, the retry does nothing.
        if (controller.player == exoPlayer) {
            TimeshiftBuffer recorder = controller.recorder;
            if (recorder != null) {
                // A recording stream jumps to the latest position the recorder allows.
                controller.seekTo(recorder.coerceToRange(Double.MAX_VALUE));
            } else {
                // Only non-live streams pass the saved position to h; live ones go straight to H
                // and O(true).
                if (!json.optBoolean("live")) {
                    ((P.g) exoPlayer).h(5, position);
                }
                H_2 impl = (H_2) exoPlayer;
                impl.H();
                impl.O(true);
            }
        }
    }
}
