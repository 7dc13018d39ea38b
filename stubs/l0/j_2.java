// Stand-in for the media player library: the track selection parameters.

package l0;

import java.util.HashMap;
import java.util.Map;

public final class j_2 {
    /** Nothing disabled, no overrides. */
    public static final j_2 DEFAULT = new j_2(new i_2());

    public final boolean forceHighestSupportedBitrate;
    public final boolean[] disabledTypes;
    /** Track overrides by track type. */
    public final Map<Integer, TrackOverride> overrides;

    public j_2(i_2 builder) {
        this.forceHighestSupportedBitrate = builder.z;
        this.disabledTypes = builder.disabledTypes.clone();
        // The map and array stay writable by callers, unlike the library's immutable collections.
        this.overrides = new HashMap<>(builder.overrides);
    }

    /** One track of one group chosen for its type. */
    public static final class TrackOverride {
        public final P.e0_2 group;
        public final int trackIndex;

        TrackOverride(P.e0_2 group, int trackIndex) {
            this.group = group;
            this.trackIndex = trackIndex;
        }
    }
}
