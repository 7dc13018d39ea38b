// Stand-in for the media player library: the default media source factory.

package i0;

public final class q_2 {
    public final U.g dataSourceFactory;

    public q_2(U.g dataSourceFactory, q0.l_2 extractorsFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    /** Makes the media source of a media item. */
    public U_2 d(P.F_2 mediaItem) {
        // Always progressive, unlike the library, which picks the source by content type.
        return new U_2(mediaItem, dataSourceFactory, null, b0.p_2.c, new m_2(-1), 1048576);
    }
}
