// Stand-in for the media player library: the media item.

package P;

public final class F_2 {
    public final String mediaId;
    /** Local configuration. */
    public final B_2 b;

    public F_2(String mediaId, w_2 clipping, B_2 localConfiguration, A_2 liveConfiguration, I_2 metadata,
            C_2 requestMetadata) {
        this.mediaId = mediaId;
        this.b = localConfiguration;
    }
}
