// Stand-in for the media player library, which no registry here serves: the load error policy.

package i0;

public final class m_2 {
    public m_2(int minimumRetries) {}
}
