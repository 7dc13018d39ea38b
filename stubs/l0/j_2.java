// Stand-in for the media player library, which no registry here serves: the track selection parameters.

package l0;

public final class j_2 {
    public final boolean forceHighestSupportedBitrate;
    public final boolean[] disabledTypes;

    public j_2(i_2 builder) {
        this.forceHighestSupportedBitrate = builder.z;
        this.disabledTypes = builder.disabledTypes.clone();
    }
}
