/*
 * Makes a new TimeshiftDataSource on each call to m(), reading the controller's current recorder
 * with the offset fixed at construction.
 */
package player;

import U.g;
import U.h_2;

import kotlin.jvm.internal.Intrinsics;

public final class TimeshiftSourceFactory implements g {
    public final PlaybackController owner;
    public final long offset;

    public TimeshiftSourceFactory(PlaybackController controller, long offset) {
        this.owner = controller;
        this.offset = offset;
    }

    @Override
    public h_2 m() {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        TimeshiftBuffer recorder = owner.recorder;
        // Throws if the controller has no recorder at that moment.
        Intrinsics.checkNotNull(recorder);
        return new TimeshiftDataSource(recorder, offset);
    }
}
