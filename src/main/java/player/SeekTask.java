/*
 * Moves the controller's current player to a time given in seconds, and does nothing when no
 * player is set.
 */
package player;

import kotlin.jvm.internal.Intrinsics;

public final class SeekTask implements Runnable {
    public final PlaybackController owner;
    public final double positionSeconds;

    public SeekTask(PlaybackController controller, double positionSeconds) {
        this.owner = controller;
        this.positionSeconds = positionSeconds;
    }

    @Override
    public final void run() {
        PlaybackController controller = this.owner;
        Intrinsics.checkNotNullParameter(controller, "this$0");
        P.g player = controller.player;
        if (player != null) {
            TimeshiftBuffer recorder = controller.recorder;
            double positionSeconds = this.positionSeconds;
            // With a recorder, the seconds become a clamped byte position. Otherwise they become
            // milliseconds with negatives raised to 0, so 12.3456 gives 12345 and -2.5 gives 0.
            if (recorder != null) {
                controller.seekTo(recorder.coerceToRange(positionSeconds));
            } else {
                long posMs = (long) (positionSeconds * 1000);
                long ms = Math.max(posMs, 0);
                player.h(5, ms);
            }
        }
    }
}
