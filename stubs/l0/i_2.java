// Stand-in for the media player library: the track selection parameters builder.

package l0;

import java.util.HashMap;
import java.util.Map;

public final class i_2 {
    /** Force the highest supported bitrate. */
    public boolean z;
    final boolean[] disabledTypes = new boolean[4];
    final Map<Integer, j_2.TrackOverride> overrides = new HashMap<>();

    i_2() {}

    public i_2(j_2 parameters) {
        this.z = parameters.forceHighestSupportedBitrate;
        System.arraycopy(parameters.disabledTypes, 0, disabledTypes, 0, 4);
        overrides.putAll(parameters.overrides);
    }

    /** Disables or enables a track type. */
    public i_2 h(int type, boolean disabled) {
        // Types 4 and up throw here, while the library keeps any type in a set.
        disabledTypes[type] = disabled;
        return this;
    }

    /** Selects that track of that group for the group's track type, replacing an earlier override of the type. */
    public i_2 setOverride(P.e0_2 group, int trackIndex) {
        overrides.put(group.c, new j_2.TrackOverride(group, trackIndex));
        return this;
    }

    /** Removes the override of a track type. */
    public i_2 clearOverride(int type) {
        overrides.remove(type);
        return this;
    }

    /** Builds. */
    public j_2 d() {
        return new j_2(this);
    }
}
