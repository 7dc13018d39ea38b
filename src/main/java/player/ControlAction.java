/*
 * Runs one controller command chosen by the integer code fixed at construction, so one Runnable
 * type serves every command posted for a PlaybackController. Codes 1 and 3, and any code without
 * its own case, call O on the current player with false, with the negation of z(), or with true.
 * They do nothing when there is no player.
 */
package player;

import W.H_2;

import kotlin.jvm.internal.Intrinsics;

public final class ControlAction implements Runnable {
    public final int action;
    public final PlaybackController owner;

    public ControlAction(PlaybackController controller, int arg) {
        this.action = arg;
        this.owner = controller;
    }

    @Override
    public final void run() {
        PlaybackController controller = this.owner;

        switch (this.action) {
            case 0: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Pending position updates are removed from the handler before release, so none is
                // left queued once the controller is released.
                controller.handler.removeCallbacks(controller.positionUpdater);
                controller.release();
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                H_2 p = controller.player;
                if (p != null) {
                    p.O(false);
                }
                break;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                TimeshiftBuffer recorder = controller.recorder;
                if (recorder != null) {
                    // Double.MAX_VALUE makes coerceToRange clamp to the top of its range: normally
                    // 376000 bytes behind the recorder's write edge, rounded down to a 188-byte
                    // boundary.
                    controller.seekTo(recorder.coerceToRange(Double.MAX_VALUE));
                }
                break;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                H_2 p = controller.player;
                if (p != null) {
                    p.O(!p.z());
                }
                break;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // Unlike code 0, this also hides the controller and reports idle, but it leaves
                // the handler's callbacks queued.
                controller.release();
                controller.setVisible(false);
                controller.setState("idle");
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(controller, "this$0");
                H_2 p = controller.player;
                if (p != null) {
                    p.O(true);
                }
                break;
            }
        }
    }
}
