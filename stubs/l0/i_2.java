// Stand-in for the media player library, which no registry here serves: the track selection parameters builder.

package l0;

public final class i_2 {
    /** Force the highest supported bitrate. */
    public boolean z;
    final boolean[] disabledTypes = new boolean[4];

    public i_2(j_2 parameters) {
        this.z = parameters.forceHighestSupportedBitrate;
        System.arraycopy(parameters.disabledTypes, 0, disabledTypes, 0, 4);
    }

    /** Disables or enables a track type. */
    public i_2 h(int type, boolean disabled) {
        disabledTypes[type] = disabled;
        return this;
    }

    /** Builds. */
    public j_2 d() {
        return new j_2(this);
    }
}
