// Stand-in for the media player library: the load error policy.

package i0;

public final class m_2 {
    /**
     * Ignores the retry count, which the library keeps.
     */
    public m_2(int minimumRetries) {}
}
