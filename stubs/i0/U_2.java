// Stand-in for the media player library: the progressive media source.

package i0;

public final class U_2 {
    public final P.F_2 mediaItem;
    public final U.g dataSourceFactory;

    /**
     * Drops the last four arguments; the library keeps them.
     */
    public U_2(P.F_2 mediaItem, U.g dataSourceFactory, F.d_2 extractorFactory, b0.p_2 drmSessionManager,
            m_2 loadErrorPolicy, int continueLoadingCheckIntervalBytes) {
        this.mediaItem = mediaItem;
        this.dataSourceFactory = dataSourceFactory;
    }
}
